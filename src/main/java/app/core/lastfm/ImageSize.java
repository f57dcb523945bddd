/*
 * Plain constants with no data; their declaration order gives the ordinals.
 */
package app.core.lastfm;

/**
 * Image sizes Last.fm gives with its images; UNKNOWN for an image without a known size.
 */
public enum ImageSize {
    EXTRALARGE, LARGE, MEDIUM, SMALL, UNKNOWN
}
