/*
 * Immutable snapshot of a progress notification: title, body text, current and maximum progress
 * values and whether the progress is indeterminate, with value equality over all five fields.
 */
package app.brivilin.support;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationState {
   public final String title;
   public final String body;
   public final long current;
   public final long max;
   public final boolean indeterminate;

   public NotificationState(String title, String body, long current, long max, boolean indeterminate) {
      this.title = title;
      this.body = body;
      this.current = current;
      this.max = max;
      this.indeterminate = indeterminate;
   }

   @Override
   public final String toString() {
      return "NotificationState(title=" + this.title + ", body=" + this.body + ", current=" + this.current + ", max=" + this.max + ", indeterminate=" + this.indeterminate + ")";
   }

   @Override
   public final int hashCode() {
      // title and body must not be null or hashCode throws; the boolean is folded in last through
      // Boolean.hashCode, which gives 1231 for true and 1237 for false.
      int result = this.title.hashCode();
      result = result * 31 + this.body.hashCode();
      result = result * 31 + Long.hashCode(this.current);
      result = result * 31 + Long.hashCode(this.max);
      return result * 31 + Boolean.hashCode(this.indeterminate);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof NotificationState)) return false;
      NotificationState it = (NotificationState) other;
      if (!Intrinsics.areEqual(this.title, it.title)) return false;
      if (!Intrinsics.areEqual(this.body, it.body)) return false;
      // Progress compares by exact long values, so two states that differ only in current count as
      // different updates.
      if (this.current != it.current) return false;
      if (this.max != it.max) return false;
      return this.indeterminate == it.indeterminate;
   }
}
