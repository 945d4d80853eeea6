/*
 * A TextRecognition implementation that adds no fields or methods of its own.
 */
package net.syvodor.snap.intelligence;

import net.syvodor.snap.process.TextRecognition;

public class IntelligenceTextRecognition implements TextRecognition {
}
