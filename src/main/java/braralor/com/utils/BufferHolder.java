/*
 * An empty generic class that declares no fields or methods.
 */
package braralor.com.utils;

public class BufferHolder<BufType> {


}
