package app.brivilin.support;

import java.util.List;

public final class ScannerContinuation extends k4.b_2 {
   public Object result;
   public int label;
   public List results;
   public final BookScanner scanner;

   public ScannerContinuation(BookScanner scanner, k4.b_2 completion) {
      super(completion);
      this.scanner = scanner;
   }

   @Override
   public final Object k(Object result) {
      this.result = result;
      // Sets the top bit of label and re-enters scanBooks with null arguments. State carried
      // between calls lives in this object's fields.
      this.label |= Integer.MIN_VALUE;
      return this.scanner.scanBooks(null, null, this);
   }
}
