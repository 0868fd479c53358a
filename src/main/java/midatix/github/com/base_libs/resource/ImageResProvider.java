/*
 * Indexed source of filter resources: a count, and the item at each position.
 */
package midatix.github.com.base_libs.resource;

public interface ImageResProvider  {

    int getCount();
    FilterResource getItem(int i);
}
