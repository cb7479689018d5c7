/*
 * Holds the resume state for BookScanner.scanBooks: invokeSuspend stores the result, sets the top
 * bit of label and re-enters scanBooks with null arguments and this object.
 */
package app.brivilin.support;

import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScannerContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public List results;
   public final BookScanner scanner;

   public ScannerContinuation(BookScanner scanner, ContinuationImpl completion) {
      super(completion);
      this.scanner = scanner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.scanner.scanBooks(null, null, this);
   }
}
