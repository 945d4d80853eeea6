package net.syvodor.datamining.language;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The n-gram profiles of the languages a classifier knows: ISO 639-2 code to n-gram weights.
 */
public class LanguageLearningResult {
  final Map<String, Map<String, Integer>> profiles = new LinkedHashMap<String, Map<String, Integer>>();
  int longestNgram = 0;
}
