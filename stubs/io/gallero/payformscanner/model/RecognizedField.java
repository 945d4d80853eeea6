// Stand-in for the pay form library's field (the library cannot be had here): a field's kind and
// the text read for it.
package io.gallero.payformscanner.model;

public class RecognizedField {

    public enum FieldType {
        IBAN,
        BIC,
        AMOUNT
    }

    public final FieldType type;
    public final String value;

    public RecognizedField(FieldType type, String value) {
        this.type = type;
        this.value = value;
    }
}
