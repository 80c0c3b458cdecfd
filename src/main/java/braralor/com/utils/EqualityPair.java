/*
 * Pairs two values by value: pairs are equal when both first and both second elements are equal,
 * and hashCode ORs the two element hashes so equal pairs hash alike. Both elements must be
 * non-null, since both methods call into them.
 */
package braralor.com.utils;

/**
 * 
 * 
 * @see 此类仅适用于表示F,S都不为null,的配对数据
 */
public class EqualityPair<F, S> {
	public F first;
	public S second;

	public EqualityPair(F f, S s) {
		this.first = f;
		this.second = s;
	}

	@Override
	public int hashCode() {
		return first.hashCode() | second.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o != null && o instanceof EqualityPair) {
			if (this.first.equals(((EqualityPair<F, S>) o).first)
					&& this.second.equals(((EqualityPair<F, S>) o).second)) {
				return true;
			}
			return false;
		}
		return false;
	}
}
