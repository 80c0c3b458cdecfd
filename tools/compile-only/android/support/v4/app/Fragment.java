// Compile-time stand-in for the support library's Fragment: arouter-compiler looks this type up
// while it generates the route tables. It is reached through -sourcepath and kept out of the build
// output by -implicit:none.
package android.support.v4.app;

/**
 * Declares no members: only the type itself, under this package and name, is there to be found.
 */
public class Fragment {
}
