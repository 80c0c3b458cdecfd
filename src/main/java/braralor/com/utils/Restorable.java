/*
 * Contract for objects that save their state into a string-keyed map and restore from one.
 */
package braralor.com.utils;

import java.util.Map;

public interface Restorable
{
	void saveState(Map<String, Object> map);
		
	Object restoreState(Map<String, Object> map);

	interface Marker {}
}
