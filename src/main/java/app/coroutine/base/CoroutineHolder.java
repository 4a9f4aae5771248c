/*
 * Holds a mutable shared current Frame, a preset empty Frame, and an int-boxing helper.
 */
package app.coroutine.base;

public abstract class CoroutineHolder {
   public static Frame current;
   public static final Frame EMPTY_FRAME = new Frame(null, null, null);

   public static final void boxInt(int value) {
      new Integer(value);
   }
}
