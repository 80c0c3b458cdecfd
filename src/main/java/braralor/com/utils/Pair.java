/*
 * Holds two mutable public values, with equals and hashCode inherited from Object.
 */
package braralor.com.utils;

/**
 * Pair
 * 
 */
public class Pair<F, S> {
	public F first;
	public S second;

	public Pair(F f, S s) {
		this.first = f;
		this.second = s;
	}
}
