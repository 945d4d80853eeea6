// Stand-in for the TIFF writer library, which cannot be had here; it is only constructed.
package io.gallero.tiffwriter;

public class TIFFWriter {
}
