package com.dalvanix.pattern.bean;

/**
 * The adjust values of a pattern background.
 */
public class PatternBean {
}
