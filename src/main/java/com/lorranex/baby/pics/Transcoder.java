package com.lorranex.baby.pics;

// Turns a decoded resource of one type into another.
public interface Transcoder<Z, R> {
    R transcode(Z resource);
}
