package app.ui;

/**
 * Reports a result of a given type with an edit block, optionally tagged.
 */
public interface ResultCallbacks {
    void reportResult(String type, m2.a_2 editBlock);

    void reportResultWithTag(String type, String tag, m2.a_2 editBlock);
}
