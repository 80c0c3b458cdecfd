/*
 * Declares one method that returns a text description.
 */
package braralor.com.utils;

public interface TextSupplier {

     String describe();

}
