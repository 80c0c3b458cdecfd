/*
 * Deep-copies collections, maps and arrays. Each copy is a new container of the matching concrete
 * type, filled with copies made by cloneValue, which recurses into nested collections and maps.
 * Supported leaf values are strings and null, which are shared, Integer and Long, which are
 * reboxed, and EasyCloneable, which is cloned. Any other element is logged and copied as null. The
 * typed wrappers cast the result of cloneCollection or cloneMap, so an unsupported container type
 * yields null rather than a copy.
 */
package braralor.com.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class CloneUtils {
    private static final String TAG = "d";

    /**
     * Gives subclasses a clone() typed to TYPE that performs Object.clone's field-by-field copy,
     * so referenced objects are shared rather than copied; if cloning is refused, it logs and
     * returns null.
     */
    public static class EasyCloneable<TYPE> implements Cloneable{
        @Override
        public TYPE clone(){
            try{
                return (TYPE)super.clone();
            } catch(CloneNotSupportedException e) {
                Log.e("EasyCloneable", "Clone a object failed(Not supported): "
                        + getClass().getName());
                return null;
            }
        }
    }
    

    /*************************************Faked Clone**********************************************/

    public static <VALUE> LinkedList<VALUE> cloneLinkedList(LinkedList<VALUE> srcList){
        return (LinkedList<VALUE>)cloneCollection(srcList);
    }

    public static <VALUE> ArrayList<VALUE> cloneArrayList(ArrayList<VALUE> srcList){
        return (ArrayList<VALUE>)cloneCollection(srcList);
    }

    /**
     * Only LinkedList and ArrayList sources are copied; any other List implementation gives null.
     */
    public static <VALUE> List<VALUE> cloneList(List<VALUE> srcList){
        return (List<VALUE>)cloneCollection(srcList);
    }

    public static <VALUE> HashSet<VALUE> cloneHashSet(HashSet<VALUE> srcHashSet){
        return (HashSet<VALUE>)cloneCollection(srcHashSet);
    }

    public static <VALUE> TreeSet<VALUE> cloneTreeSet(TreeSet<VALUE> srcTreeSet){
        return (TreeSet<VALUE>)cloneCollection(srcTreeSet);
    }

    public static <VALUE> Set<VALUE> cloneSet(Set<VALUE> srcSet){
        return (Set<VALUE>)cloneCollection(srcSet);
    }

    public static <TYPE> Collection<TYPE> cloneCollection(Collection<TYPE> srcCollection){
        Collection<TYPE> newCollection = null;
        // The order of these checks matters, because a subclass matches its first listed
        // supertype, so a LinkedHashSet becomes a plain HashSet. A null source reaches the last
        // branch and throws NullPointerException at getClass.
        if(srcCollection instanceof LinkedList){
            newCollection = new LinkedList<TYPE>();
        } else if(srcCollection instanceof ArrayList){
            newCollection = new ArrayList<TYPE>();
        } else if(srcCollection instanceof TreeSet){
            // The new TreeSet uses the source set's comparator.
            newCollection = new TreeSet<TYPE>(((TreeSet<TYPE>) srcCollection).comparator());
        } else if (srcCollection instanceof HashSet){
            newCollection = new HashSet<TYPE>();
        } else{
            Log.w(TAG, "Clone collection failed for class:" + srcCollection.getClass());
        }

        if(newCollection != null){
            for(TYPE value : srcCollection){
                // Elements that cloneValue cannot copy come back as null and are still added, so
                // an ArrayList holding a Double copies to a list holding null.
                TYPE clonedValue = cloneValue(value);
                newCollection.add(clonedValue);
            }
        }

        return newCollection;
    }

    private static <TYPE> TYPE cloneValue(TYPE srcValue){
        // Strings are immutable, so sharing the same instance is enough.
        if(srcValue == null || srcValue instanceof String){
            return srcValue;
        }

        TYPE clonedValue = null;
        if(srcValue instanceof Integer){
            clonedValue = (TYPE) new Integer(((Integer) srcValue).intValue());
        } else if(srcValue instanceof Long){
            clonedValue = (TYPE) new Long(((Long)srcValue).longValue());
        } else if(srcValue instanceof EasyCloneable){
            clonedValue = (TYPE)((EasyCloneable) srcValue).clone();
        } else if(srcValue instanceof Collection){
            clonedValue = (TYPE) cloneCollection(((Collection) srcValue));
        } else if(srcValue instanceof Map){
            clonedValue = (TYPE) cloneMap((Map)srcValue);
        } else{
            Log.w(TAG, "Clone type failed for: { class:" + srcValue.getClass() + ", value:" + srcValue);
        }

        return clonedValue;
    }

    public static <KEY, VALUE> HashMap<KEY, VALUE> cloneHashMap(HashMap<KEY, VALUE> srcMap){
        return (HashMap<KEY, VALUE>)cloneMap(srcMap);
    }

    public static <KEY, VALUE> TreeMap<KEY, VALUE> cloneTreeMap(TreeMap<KEY, VALUE> srcMap){
        return (TreeMap<KEY, VALUE>)cloneMap(srcMap);
    }

    public static <KEY, VALUE> Map<KEY, VALUE> cloneMap(Map<KEY, VALUE> srcMap){
        Map<KEY, VALUE> newMap = null;
        // A LinkedHashMap matches HashMap; any other Map type, or a null source, returns null
        // without a warning.
        if(srcMap instanceof HashMap){
            newMap = new HashMap<KEY, VALUE>();
        } else if(srcMap instanceof TreeMap){
            newMap = new TreeMap<KEY, VALUE>(((TreeMap<KEY, VALUE>) srcMap).comparator());
        }

        if(newMap != null){
            Set<KEY> keySet = srcMap.keySet();
            for (KEY key : keySet){
                KEY clonedKey = cloneValue(key);
                VALUE clonedValue = cloneValue(srcMap.get(key));
                // A pair is dropped when its key or value clones to null, so a HashMap entry of
                // "a" to null, or of "a" to a Double, is left out of the copy.
                if(clonedKey != null && clonedValue != null){
                    newMap.put(clonedKey, clonedValue);
                } else {
                    Log.w(TAG, "Clone Map's key-value pair failed: "
                            + "{ key-class:" + (key == null ? null : key.getClass()) + ", value-class:"
                            + (srcMap.get(key) == null ? null : srcMap.get(key).getClass()));
                }
            }
        }

        return newMap;
    }

    public static <TYPE> TYPE[] cloneArray(TYPE[] srcArray){
        // copyOf keeps the array's runtime component type, and every slot is then overwritten with
        // its cloned value. A null array throws NullPointerException.
        TYPE[] newArray = Arrays.copyOf(srcArray, srcArray.length);
        for(int i = 0; i < srcArray.length; i ++){
            newArray[i] = cloneValue(srcArray[i]);
        }
        return newArray;
    }

    public static int[] cloneInts(int[] srcArray){
        // Primitive arrays need only a flat copy; a null array passes through as null.
        return srcArray == null ? null : Arrays.copyOf(srcArray, srcArray.length);
    }

    public static short[] cloneShorts(short[] srcArray){
        return srcArray == null ? null : Arrays.copyOf(srcArray, srcArray.length);
    }

    public static byte[] cloneBytes(byte[] srcArray){
        return srcArray == null ? null : Arrays.copyOf(srcArray, srcArray.length);
    }

    public static long[] cloneLongs(long[] srcArray){
        return srcArray == null ? null : Arrays.copyOf(srcArray, srcArray.length);
    }

    public static double[] cloneDoubles(double[] srcArray){
        return srcArray == null ? null : Arrays.copyOf(srcArray, srcArray.length);
    }

    public static float[] cloneFloats(float[] srcArray){
        return srcArray == null ? null : Arrays.copyOf(srcArray, srcArray.length);
    }
}
