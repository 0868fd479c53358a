package midatix.github.com.base_libs.bean;

import java.io.Serializable;

/**
 * A material entry of the shop lists.
 */
public class ShopBean implements Serializable {
}
