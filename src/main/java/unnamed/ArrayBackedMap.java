/*
 * Supplies java.util map views over an index-addressed store whose subclasses implement a few
 * primitives: the entry count, key and value lookup, element access by index and column, removal,
 * value replacement and insertion. The key set, value collection and entry set are created when
 * first asked for, then cached, and they read and write through those primitives, so they follow
 * the store live. Bulk key operations go to the Map from backingMap(), while value removals walk
 * indices and expect removeAt to shift later entries down one slot. The iterators read by index
 * and move their cursor and limit back when they remove.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Provides key, value and entry views over an index-based map store.
 * Column 0 holds keys, column 1 holds values.
 */
abstract class ArrayBackedMap<K, V> {

    public static <K,V>boolean containsAllKeys(Map<K,V> map, Collection<?> keys) {
        // An empty key collection gives true; the loop stops at the first key the map lacks.
        for(Object curKey : keys) {
            if( ! map.containsKey(curKey) ) {
                return false;
            }
        }
        return true;
    }

    public static <K,V> boolean removeAllKeys(Map<K,V> map, Collection<?> keys) {
        // The result is judged by the change in size, so absent or repeated keys in the collection
        // do not change it.
        int originalSize = map.size();
        for(Object curKey : keys) {
            map.remove(curKey);
        }
        return originalSize != map.size();
    }

    public static <K,V> boolean retainAllKeys(Map<K,V> map, Collection<?> keys) {
        int originalSize = map.size();
        // Removal goes through the key set's iterator, so it edits the map only if that iterator
        // supports remove.
        for(Iterator<K> it = map.keySet().iterator(); it.hasNext();) {
            K curKey = it.next();
            if( ! keys.contains(curKey) ) {
                it.remove();
            }
        }
        return originalSize != map.size();
    }

    /**
     * Copies one column into a new array of exactly getEntryCount() slots. Column 0 yields keys and column
     * 1 yields values.
     */
    public Object[] toObjectArray(int column) {
        int size = getEntryCount();
        Object[] results = new Object[size];
        for(int i = 0; i < size; i++) {
            results[i] = elementAt(i, column);
        }
        return results;
    }

    /**
     * Fills the given array when it has room, and otherwise makes a new array of the same
     * component type and exact size. For 3 entries and a length-5 array, slots 0 to 2 get the
     * column values, slot 3 gets null and slot 4 is left unchanged.
     */
    public <T> T[] toTypedArray(T[] destArray, int column) {
        int size = getEntryCount();
        if( destArray.length < size ) {
            // create a new array of the same type
            destArray = (T[])Array.newInstance(destArray.getClass().getComponentType(), size);
        }
        for(int i = 0; i < size; i++) {
            // The cast is unchecked; an element of the wrong type for the array's runtime type
            // raises ArrayStoreException on this write.
            destArray[i] = (T) elementAt(i, column);
        }
        if(destArray.length > size) {
            // If there is more room left in the array we terminate the array
            // with null immediately after the end of the map contents
            destArray[size] = null;
        }
        return destArray;
    }

    /**
     * Compares sets by size plus containsAll, and reports a NullPointerException or
     * ClassCastException from containsAll as not equal.
     */
    public static <T> boolean setEquals(Set<T> set1, Object o2) {
        if( set1 == o2 ) {
            return true;
        }
        if ( !(o2 instanceof Set)) {
            return false;
        }
        Set<T> s2 = (Set<T>) o2;
        try {
            return set1.size() == s2.size() && set1.containsAll(s2);
        } catch( NullPointerException e) {
            return false;
        } catch( ClassCastException e) {
            return false;
        }
    }

    /**
     * Each view is built on first request and cached, so repeated calls return the same object.
     */
    EntrySet entrySet;

    KeySet keySet;

    ValueCollection values;

    public Set<Entry<K,V>> entrySet() {
        if( entrySet == null ) {
            entrySet = new EntrySet();
        }
        return entrySet;
    }

    public Set<K> keySet() {
        if( keySet == null ) {
            keySet = new KeySet();
        }
        return keySet;
    }

    public Collection<V> values() {
        if( values == null ) {
            values = new ValueCollection();
        }
        return values;
    }


    /**
     * Get the number of entries in this map
     */
    protected abstract int getEntryCount();

    /**
     * Get the index of the entry with the specified key, or a negative value if
     * no entry exists.
     */
    protected abstract int indexOfKey(Object key);

    /**
     * Get the index of the entry with the specified value, or a negative value if
     * no entry exists.
     */
    protected abstract int indexOfValue(Object value);

    protected abstract Map<K,V> backingMap();

    /**
     * Empty the map of all entries
     */
    protected abstract void clearEntries();

    /**
     * Get the element at the specified index and column.
     */
    protected abstract Object elementAt(int index, int column);

    protected abstract void removeAt(int index);

    protected abstract V setValueAt(int index, V value);

    protected abstract void putEntry(K key, V value);

    final class KeySet implements Set<K> {

        public int hashCode() {
            int result = 0;
            // Sums the key hash codes with null counted as 0, the rule Set.hashCode uses, so equal
            // sets hash alike.
            for(int i = getEntryCount() - 1; i >= 0; --i) {
                Object key = elementAt(i, 0);
                result += ( key == null ? 0 : key.hashCode() );
            }
            return result;
        }

        public boolean equals(Object o) {
            return setEquals(this, o);
        }

        public boolean add(K e) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection<? extends K> c) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            // Clearing the key set empties the whole map, values included.
            clearEntries();
        }

        public boolean contains(Object o) {
            return indexOfKey(o) >= 0;
        }

        public boolean containsAll(Collection<?> c) {
            // Bulk key checks and edits go through backingMap() rather than the index primitives.
            return containsAllKeys(backingMap(), c);
        }

        public boolean isEmpty() {
            return getEntryCount() == 0;
        }

        public Iterator<K> iterator() {
            // Column 0 iterates the keys.
            return new ArrayIterator<K>(0);
        }

        public boolean remove(Object o) {
            // Removing a key removes its whole entry.
            int index = indexOfKey(o);
            if( index >= 0 ) {
                removeAt(index);
                return true;
            } else {
                return false;
            }
        }

        public boolean removeAll(Collection<?> c) {
            return removeAllKeys(backingMap(), c);
        }

        public boolean retainAll(Collection<?> c) {
            return retainAllKeys(backingMap(), c);
        }

        public int size() {
            return getEntryCount();
        }

        public Object[] toArray() {
            return toObjectArray(0);
        }

        public <T> T[] toArray(T[] a) {
            return toTypedArray(a, 0);
        }

    }

    final class ValueCollection implements Collection<V> {

        public boolean add(V t) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection<? extends V> c) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            clearEntries();
        }

        public boolean contains(Object o) {
            return indexOfValue(o) >= 0;
        }

        public boolean containsAll(Collection<?> c) {
            // An empty argument gives true; each element is checked with indexOfValue.
            for (Iterator<?> it = c.iterator(); it.hasNext();) {
                if( ! contains(it.next()) ) {
                    return false;
                }
            }
            return true;
        }

        public boolean isEmpty() {
            return getEntryCount() == 0;
        }

public Iterator<V> iterator() {
    // Column 1 iterates the values.
    return new ArrayIterator<V>(1);
}

        public boolean remove(Object o) {
            // Removes only the entry at the single index that indexOfValue returns, so other
            // entries holding an equal value stay.
            int index = indexOfValue(o);
            if( index >= 0 ) {
                removeAt(index);
                return true;
            } else {
                return false;
            }
        }

        public boolean removeAll(Collection<?> c) {
            int length = getEntryCount();
            boolean result = false;
            for(int i = 0; i < length; i++) {
                // Removes every entry whose value is in c, duplicates included. For values [a,b,c]
                // and c={b}, b is removed at i=1, then i steps back to 0 and length to 2, so the
                // next pass checks c at its new index 1.
                if( c.contains(elementAt(i, 1)) ) {
                    removeAt(i);
                    i--; // Counteract the natural i++ that is about to run.
                    length--; // We removed an element so decrement our max limit
                    result = true;
                }
            }
            return result;
        }

        public boolean retainAll(Collection<?> c) {
            // Opposite of removeAll
            int length = getEntryCount();
            boolean result = false;
            for(int i = 0; i < length; i++) {
                // Uses the same index fix-up as removeAll, removing each entry whose value c
                // lacks.
                if( ! c.contains(elementAt(i, 1)) ) {
                    removeAt(i);
                    i--; // Counteract the natural i++ that is about to run.
                    length--; // We removed an element so decrement our max limit
                    result = true;
                }
            }
            return result;
        }

        public int size() {
            return ArrayBackedMap.this.getEntryCount();
        }

        public Object[] toArray() {
            return ArrayBackedMap.this.toObjectArray(1);
        }

        public <T> T[] toArray(T[] a) {
            return ArrayBackedMap.this.toTypedArray(a, 1);
        }

    }

    final class EntrySet implements Set {

        public boolean add(Object o) {
            // Delegates to addEntry, which always throws, so single adds are unsupported.
            return addEntry((Entry<K,V>) o);
        }

        public boolean addEntry(Entry<K,V> e) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection c) {
            // Stores each entry through putEntry and compares entry counts, so an addAll that only
            // replaces the values of existing keys returns false.
            int originalSize = getEntryCount();
            for(Iterator<Entry<K,V>> it = c.iterator(); it.hasNext();) {
                Entry<K,V> e = it.next();
                putEntry(e.getKey(), e.getValue());
            }
            return originalSize != getEntryCount();
        }

        public void clear() {
            clearEntries();
        }

        public boolean contains(Object o) {
            if( !(o instanceof Entry) ) {
                return false;
            }
            Entry entry = (Entry) o;
            // Finds the key first, then compares the stored value with a null-safe check, so a
            // matching key with a different value gives false.
            int entryIndex = indexOfKey(entry.getKey());
            if( entryIndex < 0 ) {
                return false;
            }
            return ObjectUtils.equal(elementAt(entryIndex, 1), entry.getValue());
        }

        public boolean containsAll(Collection c) {
            for (Iterator it = c.iterator(); it.hasNext();) {
                if( !contains(it.next()) ) {
                    return false;
                }
            }
            return true;
        }

        public boolean isEmpty() {
            return getEntryCount() == 0;
        }

    public Iterator<Entry<K,V>> iterator() {
        return new EntryIterator();
    }

        public int hashCode() {
            int result = 0;
            for(int i = getEntryCount() - 1; i >= 0; --i) {
                Object key = elementAt(i, 0);
                Object val = elementAt(i, 1);
                // Each entry adds its key hash XOR its value hash, with nulls as 0, following the
                // Map.Entry hash rule.
                result += ( key == null ? 0 : key.hashCode() ) ^ ( val == null ? 0 : val.hashCode() );
            }
            return result;
        }

        public boolean equals(Object o) {
            return setEquals(this, o);
        }

        public boolean remove(Object o) {
            // Unlike the key set, the entry set supports neither removal nor array conversion.
            throw new UnsupportedOperationException();
        }

        public boolean removeAll(Collection c) {
            throw new UnsupportedOperationException();
        }

        public boolean retainAll(Collection c) {
            throw new UnsupportedOperationException();
        }

        public int size() {
            return getEntryCount();
        }

        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        public Object[] toArray(Object[] a) {
            throw new UnsupportedOperationException();
        }

    }

    final class ArrayIterator<T> implements Iterator<T> {
        /**
         * Index of the next element to return.
         */
        int cursor = 0;

        /**
         * Set by next and cleared by remove, so remove may run at most once per next.
         */
        boolean canRemove = false;

        final int column;

        int limit;

        ArrayIterator(int column) {
            this.column = column;
            // The limit is taken at construction, so changes made to the store outside this
            // iterator are not seen by hasNext.
            this.limit = getEntryCount();
        }

        public boolean hasNext() {
            return cursor < limit;
        }

        public T next() {
            // No bounds check is made here; hasNext must be checked first.
            T result = (T)elementAt(cursor, column);
            cursor++;
            canRemove = true;
            return result;
        }

        public void remove() {
            if( !canRemove ) throw new IllegalStateException();
            // Stepping the cursor and limit back before removeAt lets the next call read the entry
            // that moves into the freed index.
            cursor--;
            limit--;
            canRemove = false;
            removeAt(cursor);
        }
    }

    final class EntryIterator implements Iterator, Entry<K,V> {

        /**
         * True between next and remove; the entry accessors require it as well.
         */
        boolean canRemove = false;

        // index of the last entry
        int size = getEntryCount() - 1;

        // index of the current entry; -1 before the first call to next()
        int position = -1;

        public boolean hasNext() {
            return position < size;
        }

        public Object next() {
            return advance();
        }

        public Entry<K,V> advance() {
            // The iterator returns itself as the entry, so an entry kept after a later next()
            // reflects the new position.
            position++;
            canRemove = true;
            return this;
        }

        public void remove() {
            if( !canRemove ) throw new IllegalStateException();
            // After removal, position steps back so the following advance lands on the entry that
            // took this index, and size drops by one to keep the last index right.
            removeAt(position);
            position--;
            size--;
            canRemove = false;
        }

        public K getKey() {
            // Accessors throw after remove or before the first next, because position then names
            // no current entry.
            if( !canRemove )
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            return (K) elementAt(position, 0);
        }

        public V getValue() {
            if( !canRemove )
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            return (V) elementAt(position, 1);
        }

        public V setValue(V value) {
            if( !canRemove )
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            // Writes through to the store at the current index and returns what setValueAt
            // returns.
            return setValueAt(position, value);
        }

        public final boolean equals(Object o) {
            if( !canRemove )
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            // Compares by key and value equality
            if( !(o instanceof Entry) ) {
                return false;
            }
            Entry r = (Entry) o;
            // Compares both the key and the value against the current slot with null-safe checks.
            return ObjectUtils.equal(r.getKey(), elementAt(position, 0))
                    && ObjectUtils.equal(r.getValue(), elementAt(position, 1));
        }

        public final int hashCode() {
            if( !canRemove )
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            Object key = elementAt(position, 0);
            Object val = elementAt(position, 1);
            // Uses the same key XOR value rule as EntrySet.hashCode.
            return ( key == null ? 0 : key.hashCode() ) ^ ( val != null ? val.hashCode() : 0 );
        }

        public final String toString() {
            // Goes through getKey, so it throws in the same states.
            return getKey() + "=" + getValue();
        }
    }
}
