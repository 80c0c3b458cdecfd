/*
 * Writes values into trees of nested string-keyed maps and reads them back into objects that
 * already exist. The generic save sends each value by its runtime type: Restorable objects become
 * a nested map filled by saveState, collections and maps become nested maps with a size, class
 * names and indexed entries, scalars go in directly, and Long is stored as text. restoreValue
 * follows the same layout. It replaces scalars, refills collections and maps after clearing them,
 * and builds elements again through Class.forName plus a public no-arg constructor. Restore
 * problems are mostly logged and caught, and the target comes back as it was; save and restore
 * calls must use the same keys.
 */
package braralor.com.utils;

import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StateUtils
{
    private static final String  TAG = "";
    
    /**
     * When either flag is false, the matching save calls do nothing and restoreValue and
     * restoreArray hand back their target untouched.
     */
    private static final boolean SAVE_ENABLED = true;
    private static final boolean RESTORE_ENABLED = true;
    /**
     * Key names inside the nested maps; per-entry keys get an "_i" suffix, e.g. "elem_0" and
     * "valueClassName_2".
     */
    private static final String MAP_SIZE_KEY = "mapSize";
    private static final String KEY_CLASS_NAME_KEY = "keyClassName";
    private static final String VALUE_CLASS_NAME_KEY = "valueClassName";
    private static final String KEY_FIELD = "key";
    private static final String VALUE_FIELD = "value";
    private static final String COLLECTION_SIZE_KEY = "collectionSize";
    private static final String ELEM_CLASS_NAME_KEY = "elemClassName";
    private static final String ELEM_KEY = "elem";

    /**
     * RestoreField stays visible to reflection at runtime, while RestoreConstructor is kept only
     * in source and is absent from class files.
     */
    @Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
    public @interface RestoreField{}
	
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.CONSTRUCTOR)
    public @interface RestoreConstructor {}
    
    /**
     * Each element saves into its own new HashMap, and list order is kept; a null list or null
     * element throws NullPointerException.
     */
    public static List<Map<?, ?>> toMapList(List<? extends Restorable> list)
    {
        final List<Map<?, ?>> output = new ArrayList<Map<?, ?>>();
        for (Restorable obj : list)
        {
            final Map<String, Object> element = new HashMap<String, Object>();
            obj.saveState(element);
            output.add(element);
        }
        return output;
    }
    
    public static Map<String, Object> toMap(Restorable obj)
    {
        final Map<String, Object> element = new HashMap<String, Object>();
        obj.saveState(element);

        return element;
    }

    
    
    // Restore methods:
    
	public static class SavedState extends StateUtils
	{
	    Map<String, Object> values;
	    
		public SavedState(Map<String, Object> values)
		{
			this.values = values;
		}
	}
	
    /**
     * The restore helpers share one rule: the stored value is used only if the key is present and
     * the value has exactly the boxed type, otherwise the fallback comes back. For example,
     * restoreInteger(0, "x", {x: 5L}) returns 0 because a Long is not an Integer. A null fallback
     * that is not replaced throws NullPointerException on unboxing.
     */
    public static final double restoreDouble( Double value, String key, Map<String, Object> map )
    {
        Double result = value;
        if (map != null && map.containsKey(key))
        {
            result =  map.get(key) instanceof Double ? (Double)map.get(key) : value; 
        }
        return result;
    }
    
    public static final float restoreFloat( Float value, String key, Map<String, Object> map )
    {
        Float result = value;
        if (map != null && map.containsKey(key))
        {
            result =  map.get(key) instanceof Float ? (Float)map.get(key) : value; 
        }
        return result;
    }
    
    /**
     * Reads a String because save(Long) stores the decimal text; a stored Long object is ignored,
     * and text that is not a number throws NumberFormatException out of this method.
     */
    public static final long restoreLong( Long value, String key, Map<String, Object> map )
    {
        Long result = value;
        if (map != null && map.containsKey(key) && map.get(key) instanceof String)
        {
            result =  Long.parseLong((String)map.get(key)); 
        }
        return result;
    }
    
    public static final int restoreInteger( Integer value, String key, Map<String, Object> map )
    {
        Integer result = value;
        if (map != null && map.containsKey(key))
        {
            result =  map.get(key) instanceof Integer ? (Integer)map.get(key) : value; 
        }
        return result;
    }
    
    public static final short restoreShort( Short value, String key, Map<String, Object> map )
    {
        Short result = value;
        if (map != null && map.containsKey(key))
        {
            result =  map.get(key) instanceof Short ? (Short)map.get(key) : value; 
        }
        return result;
    }
    
    public static final byte restoreByte( Byte value, String key, Map<String, Object> map )
    {
        Byte result = value;
        if (map != null && map.containsKey(key))
        {
            result =  map.get(key) instanceof Byte ? (Byte)map.get(key) : value; 
        }
        return result;
    }
    
    public static final boolean restoreBoolean(Boolean value, String key, Map<String, Object> map)
    {
        Boolean result = value;
        if (map != null && map.containsKey(key))
        {
            result =  map.get(key) instanceof Boolean ? (Boolean)map.get(key) : value; 
        }
        return result;
    }
    
    @SuppressWarnings("unchecked")
    public static final <ToType extends Object> ToType[] restoreArray(ToType[] toArray, String key, Map<String, Object> map)
    {
        try
        {
            if (RESTORE_ENABLED && toArray != null && map != null && map.containsKey(key))
            {
                // If the stored value is not a map, the ClassCastException is caught below and the
                // array is returned as it was.
                final Map<String, Object> obj = (Map<String, Object>)map.get(key);
    
                for (int i=0; i < toArray.length; ++i)
                {
                    toArray[i] = restoreValue(toArray[i], key+"_"+i, obj);
                }
            } else
            {
                Log.w(TAG, "Bad restore " + key + " >> " + toArray + ", toObj/key/map == null, or key not contained.");
            }
        } catch (Throwable e)
        {
            Log.w(TAG, "Bad restore " + key + " >> " + toArray + "with exception: " + e);
            e.printStackTrace();
        }
        
        return toArray;
    }
    
    @SuppressWarnings("unchecked")
    public static final <ToType extends Object> ToType restoreValue( ToType toObj, String key, Map<String, Object> map )
    {
        try
        {
            if (RESTORE_ENABLED && toObj != null && map != null && map.containsKey(key))
            {
                final Object restoredObj = map.get(key);
                
                if (toObj instanceof Restorable && restoredObj instanceof Map<?, ?>)
                {
                    // The object is restored in place; what restoreState returns is not used here,
                    // and toObj itself is returned.
                    restoreSaveable((Restorable)toObj, key, map);
                } else
                if (toObj instanceof Collection<?> && restoredObj instanceof Map<?, ?>)
                {
                    toObj = (ToType) restoreCollection((Collection<Object>)toObj, key, map);
                } else
                if (toObj instanceof Map<?,?> && restoredObj instanceof Map<?, ?>)
                {
                    toObj = (ToType) restoreMap((Map<Object, Object>)toObj, key, map);
                } else
                if (toObj.getClass().isInstance(restoredObj) && isScalar(toObj))
                {
                    toObj = (ToType)restoredObj;
                } else
                if (isArrayRestorable(toObj) && map.get(key) instanceof String)
                {
                    String converted = arrayToStringOrNull(toObj, (String)map.get(key));
                    if (converted != null)
                    {
                        toObj = (ToType)converted; 
                    } else
                    {
                        Log.w(TAG, "skipped a restore " + key + " TYPE[](" + toObj.getClass().getName() + ") >> " + toObj + "! It is not a restoreable...");
                    }
                } else
                {
                    Log.w(TAG, "skipped a restore " + key + " >> " + toObj + "! It is not a restoreable...");
                }
            } else
            {
                Log.w(TAG, "Bad restore " + key + " >> " + toObj + ", toObj/key/map == null, or key not contained.");
            }
        } catch (Throwable e)
        {
            Log.w(TAG, "Bad restore " + key + " >> " + toObj + "with exception: " + e);
            e.printStackTrace();
        }
        
        return toObj;
    }
    
    @SuppressWarnings("unchecked")
    private static final Restorable restoreSaveable(Restorable toSaveable, String key, Map<String, Object> map)
    {
        final Map<String, Object> obj = (Map<String, Object>)map.get(key);
        return (Restorable) toSaveable.restoreState(obj);
    }
    
    @SuppressWarnings("unchecked")
    private static final Collection<Object> restoreCollection(Collection<Object> toCollection, String key, Map<String, Object> map)
    {
        final String methodName = "restore Collection";
        
        try
        {
            final Map<String, Object> obj = (Map<String, Object>)map.get(key);
            
            if (obj.containsKey(COLLECTION_SIZE_KEY))
            {
                // The size was saved as an Integer, so restoreInteger accepts it; 0 is the
                // fallback.
                final int mapSize = restoreInteger(0, COLLECTION_SIZE_KEY, obj);
                
                // The clear happens only when there are elements to add; save writes no key for an
                // empty collection, so that case never reaches here.
                if (mapSize > 0) toCollection.clear();
                
                for (int i=0; i < mapSize; ++i)
                {
                    final String keyClassNameKey = ELEM_CLASS_NAME_KEY + "_" + i;
                    final String keyKey = ELEM_KEY + "_" + i;
                    
                    String keyClassName = new String();
                    if ( obj.containsKey(keyClassNameKey) )
                        keyClassName = asString( restoreValue( keyClassName, keyClassNameKey, obj ) );
                    
                    try
                    {
                        final Class<?> keyClass = Class.forName(keyClassName);
                        if ( obj.containsKey(keyKey) )
                        {
                            // The returned element can be null, and it is still added.
                            final Object key_val = restoreNewInstance(keyClass, keyKey, obj);
                            toCollection.add(key_val);  
                        }
                    } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex)
                    {
                        Log.w(TAG, "Failed "+methodName+", element class not found: " + keyClassNameKey + "("+keyKey+"/"+keyClassName + "" + key);
                    }
                    
                }  
            }
            
            
        } catch (Throwable e)
        {
            Log.w(TAG, "Bad restore " + key + " >> " + toCollection + "with exception: " + e);
            e.printStackTrace();
        }
        
        return toCollection;
    }
    
    @SuppressWarnings("unchecked")
    private static final Map<Object, Object> restoreMap(Map<Object, Object> toMap, String key, Map<String, Object> map)
    {
        final String methodName = "restore Map";
        
        try
        {
            final Map<String, Object> obj = (Map<String, Object>)map.get(key);
            if (obj.containsKey(MAP_SIZE_KEY) && obj.containsKey(KEY_CLASS_NAME_KEY))
            {
                final int mapSize = restoreInteger(0, MAP_SIZE_KEY, obj);
                final String keyClassName = asString( (String)obj.get(KEY_CLASS_NAME_KEY) );
                
                try
                {
                    final Class<?> keyClass = Class.forName(keyClassName);
                    // Looked up once and used for every key.
                    final boolean hasCtor_Key = hasNoArgConstructor( keyClass );
                    
                    // The clear comes after the key class has loaded, so a key class that cannot
                    // be found leaves the existing entries in place.
                    if (mapSize > 0) toMap.clear();
                    
                    for (int i=0; i < mapSize; ++i)
                    {
                        final String keyKey = KEY_FIELD + "_" + i;
                        final String valKey = VALUE_FIELD + "_" + i;
                        final String valueClassNameKey = VALUE_CLASS_NAME_KEY + "_" + i;
                        
                        String valueClassName = new String();
                        if ( obj.containsKey(valueClassNameKey) )
                            valueClassName = asString( restoreValue( valueClassName, valueClassNameKey, obj ) );
                        
                        try
                        {
                            final Class<?> valueClass = Class.forName(valueClassName);
                            if ( obj.containsKey(keyKey) && obj.containsKey(valKey) )
                            {
                                final Object key_val = restoreInstance( keyClass, hasCtor_Key, keyKey, obj );
                                final Object val_val = restoreNewInstance( valueClass, valKey, obj );
                                
                                if (key_val != null && val_val != null)
                                    toMap.put(key_val,  val_val);
                            }
                        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex)
                        {
                            Log.w(TAG, "Failed "+methodName+" value, valueClass not found: " + valueClassNameKey + "("+keyClassName+") << " + valKey + "("+valueClassName + "" + key);
                        }
                    }
                } catch (ClassNotFoundException ex)
                {
                    Log.w(TAG, "Failed "+methodName+" key, keyClass not found: " + keyClassName + "" + key);
                }
            }
        } catch (Throwable e)
        {
            Log.w(TAG, "Bad restore " + key + " >> " + toMap + "with exception: " + e);
            e.printStackTrace();
        }
        
        return toMap;
    }
    
    /**
     * getConstructor finds only a public no-arg constructor; its absence is logged and reported as
     * false.
     */
    private static final boolean hasNoArgConstructor(Class<?> cls) 
    {
        boolean yes = false;
        try 
        {
            cls.getConstructor();
            yes = true;
        } catch (NoSuchMethodException e){}
        if ( !yes ) Log.w(TAG, "Failed to get Ctor() of class: " + cls.toString());
        return yes;
    }
    
    private static final Object restoreNewInstance(Class<?> cls, String key, Map<String, Object> map) throws InstantiationException, IllegalAccessException
    {
        final boolean hasCtorNoArgs = hasNoArgConstructor( cls );
        return restoreInstance(cls, hasCtorNoArgs, key, map);
    }
    
    /**
     * A stored value that is already an instance of cls, such as a String or Integer, is returned
     * as is. Otherwise a new object from cls.newInstance() is filled by restoreValue under the
     * same key, or the result becomes null when no public no-arg constructor was found.
     */
    private static final Object restoreInstance(Class<?> cls, boolean hasCtorNoArgs, String key, Map<String, Object> map) throws InstantiationException, IllegalAccessException
    {
        Object newInstance = map.get(key);
        if ( !cls.isInstance(newInstance) )
        {
            final Object toObj = cls.newInstance();
            newInstance = hasCtorNoArgs ? restoreValue(toObj, key, map) : null;
        }
        if ( newInstance == null )
        {
            Log.w(TAG, "Failed to instance value("+cls+"): " + newInstance + " from: " + key + " in map");
        }
        
        return newInstance;
    }
    
    
    // save methods:
    
    public static final void save(Long value, String key, Map<String, Object> map)
    {
        // Long is saved as its decimal text, which is the form restoreLong reads; a null Long
        // still writes the key, with a null value.
        if (SAVE_ENABLED && map != null && key != null )
        {
            map.put(key, value == null ? null : value.toString());
        }
    }
    
    public static final void save(Integer value, String key, Map<String, Object> map)
    {
        // The other boxed overloads store the object itself; a null value still creates the key,
        // and the restore helpers then fall back.
        if (SAVE_ENABLED && map != null && key != null )
        {
            map.put(key, value);
        }
    }
    
    public static final void save(Short value, String key, Map<String, Object> map)
    {
        if (SAVE_ENABLED && map != null && key != null )
        {
            map.put(key, value);
        }
    }
    
    public static final void save(Byte value, String key, Map<String, Object> map)
    {
        if (SAVE_ENABLED && map != null && key != null )
        {
            map.put(key, value);
        }
    }
    
    public static final void save(Boolean value, String key, Map<String, Object> map)
    {
        if (SAVE_ENABLED && map != null && key != null )
        {
            map.put(key, value);
        }
    }
    
    public static final void save(Double value, String key, Map<String, Object> map)
    {
        if (SAVE_ENABLED && map != null && key != null )
        {
            map.put(key, value);
        }
    }
    
    public static final void save(Float value, String key, Map<String, Object> map)
    {
        if (SAVE_ENABLED && map != null && key != null )
        {
            map.put(key, value);
        }
    }
    
    /**
     * Each element is written under key_i in one nested map. The static type of an element is
     * FromType, so it goes to the generic save and is sent on by its runtime type; a null element
     * is logged and leaves no key.
     */
    public static final <FromType extends Object> void save(FromType[] fromArray, String key, Map<String, Object> map)
    {
        if (SAVE_ENABLED && fromArray != null && map != null && key != null )
        {
            Map<String, Object> obj = new HashMap<String, Object>();
            for (int i=0; i < fromArray.length; ++i)
            {
                save(fromArray[i], key+"_"+i, obj);
            }
            map.put(key, obj);
        } else
        {
            Log.w(TAG, "" + key + ", from: " + fromArray + ", fromObj/key/map == null.");
        }
    }
    
    /**
     * Restorable is checked first, so an object that is both Restorable and a Collection or Map is
     * saved only through saveState.
     */
    public static final <FromType extends Object> void save(FromType fromObj, String key, Map<String, Object> map)
    {
        if (SAVE_ENABLED && fromObj != null && map != null && key != null )
        {
            if (fromObj instanceof Restorable)
            {
                // The cast selects the private Restorable overload, which is more specific, so
                // this does not call itself again.
                save((Restorable)fromObj, key, map);
            } else 
            if (fromObj instanceof Collection)
            {
                save((Collection<?>)fromObj, key, map);
            } else 
            if (fromObj instanceof Map)
            {
                save((Map<?, ?>)fromObj, key, map);
            } else 
            if (isScalar(fromObj))
            {
                map.put(key, fromObj);
            } else 
            if (isArrayRestorable(fromObj))
            {
                String converted = arrayToStringLogged(fromObj);
                if (converted != null)
                    map.put(key, converted);
                else
                    Log.w(TAG, "Failed to save " + key + " TYPE[](" + fromObj.getClass().getName() + ") << " + fromObj + "! It is not a saveable...");
            } else
            {
                Log.w(TAG, "Failed to save " + key + " << " + fromObj + "! It is not a saveable...");
            }
        } else
        {
            Log.w(TAG, "" + key + ", from: " + fromObj + ", fromObj/key/map == null.");
        }
    }
    
    private static final void save(Restorable toSaveable, String key, Map<String, Object> map)
    {
        final Map<String, Object> obj = new HashMap<String, Object>();
        toSaveable.saveState(obj);
        
        map.put(key, obj);
    }
    
    /**
     * An empty collection writes nothing, so a later restore finds no key and keeps its target. A
     * null element throws NullPointerException at getClass. For ["a", 3] under "k" the layout is
     * k: {collectionSize: 2, elemClassName_0: "java.lang.String", elem_0: "a", elemClassName_1:
     * "java.lang.Integer", elem_1: 3}.
     */
    private static final void save(Collection<?> toCollection, String key, Map<String, Object> map)
    {
        if (toCollection.isEmpty()) return;
        
        final Map<String, Object> obj = new HashMap<String, Object>();
        map.put(key, obj);
        // The int is autoboxed to Integer and goes to the Integer overload, which is the form
        // restoreCollection reads with restoreInteger.
        save(toCollection.size(), COLLECTION_SIZE_KEY, obj);
        
        int i = 0;
        for (Object element : toCollection)
        {
            save(element.getClass().getName(), ELEM_CLASS_NAME_KEY+"_"+i, obj);
            save(element, ELEM_KEY+"_"+i, obj);
            ++i;
        }
    }
    
    /**
     * Only the first key's class is checked and recorded, so all keys are assumed to share it. The
     * nested map is attached before that check, which means a map whose first key is not scalar
     * leaves an empty nested map; restoreMap then finds no size and keeps its target. A null value
     * throws NullPointerException at getClass.
     */
    private static final void save(Map<?, ?> toMap, String key, Map<String, Object> map)
    {
        if (toMap.isEmpty()) return;
        
        final Map<String, Object> obj = new HashMap<String, Object>();
        map.put(key, obj);
        
        final Iterator<?> iterator = toMap.keySet().iterator();
        if (iterator.hasNext())
        {
            final Object iterator_first = iterator.next();
            final boolean isScalarKey = isScalar(iterator_first);
            
            if ( isScalarKey )
            {
                save(iterator_first.getClass().getName(), KEY_CLASS_NAME_KEY, obj);
            } else
            {
                return;
            }
        }
        
        save(toMap.size(), MAP_SIZE_KEY, obj);
        int i = 0;
        for (Object wrappedKey : toMap.keySet())
        {
            save(wrappedKey, KEY_FIELD+"_"+i, obj);
            save(toMap.get(wrappedKey).getClass().getName(), VALUE_CLASS_NAME_KEY+"_"+i, obj);
            save(toMap.get(wrappedKey), VALUE_FIELD+"_"+i, obj);
            ++i;
        }
    }
    
    // supporters
    
    private static final boolean isScalar(Object key)
    {
        // Restorable counts as scalar, so a Restorable can pass the map-key check, and in
        // restoreValue a Restorable target is replaced outright when the stored value is an
        // instance of its class.
        return key instanceof String ||
               key instanceof Restorable ||
               key instanceof Integer ||
               key instanceof Boolean ||
               key instanceof Long ||
               key instanceof Byte ||
               key instanceof Short ||
               key instanceof Double ||
               key instanceof Float;
    }
    
    private static final boolean isArrayRestorable(Object obj)
    {
        return false;
    }
    
    private static final boolean isSaveable(Object key)
    {
        return key instanceof String ||
               key instanceof Restorable ||
               key instanceof Map ||
               key instanceof Collection ||
               key instanceof Integer ||
               key instanceof Boolean ||
               key instanceof Long ||
               key instanceof Byte ||
               key instanceof Short;
    }
    
	/**
	 * Converts boolean, byte, short, int and long arrays with Arrays.toString, returns null for
	 * any other object, and logs the result at verbose level.
	 */
	private static final <TYPE extends Object> String arrayToStringLogged(TYPE obj)
    {
        final String converted;
        
        if (obj instanceof boolean[])
        {
            converted = Arrays.toString((boolean[])obj);
        }
        else if (obj instanceof byte[])
        {
            converted = Arrays.toString((byte[])obj);
        }
        else if (obj instanceof short[])
        {
            converted = Arrays.toString((short[])obj);
        }
        else if (obj instanceof int[])
        {
            converted = Arrays.toString((int[])obj);
        }
        else if (obj instanceof long[])
        {
            converted = Arrays.toString((long[])obj);
        } else
        {
            converted = null;
        }
        Log.v(TAG, "T[] toString: " + converted);
        return converted;
    }
    
	/**
	 * Converts byte, short, int and long arrays like arrayToStringLogged, but returns null for
	 * boolean[] and logs nothing.
	 */
	private static final <TYPE extends Object> String arrayToStringOrNull(TYPE obj, String input)
    {
        final String converted;
        
        if (obj instanceof boolean[])
        {
            converted = null;
        }
        else if (obj instanceof byte[])
        {
            converted = Arrays.toString((byte[])obj);
        }
        else if (obj instanceof short[])
        {
            converted = Arrays.toString((short[])obj);
        }
        else if (obj instanceof int[])
        {
            converted = Arrays.toString((int[])obj);
        }
        else if (obj instanceof long[])
        {
            converted = Arrays.toString((long[])obj);
        } else
        {
            converted = null;
        }
        
        return converted;
    }
    
    private static final String asString(String input)
    {
        return input;
    }
}
