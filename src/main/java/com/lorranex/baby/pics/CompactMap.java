package com.lorranex.baby.pics;

import androidx.collection.ArrayMap;

// A map kept in two small arrays rather than a hash table.
public class CompactMap<K, V> extends ArrayMap<K, V> {
}
