/*
 * Holds an immutable key paired with an optional Long value and gives it value semantics. Two
 * instances are equal when both key and value match, with nulls compared without throwing, and the
 * hash and text form are built from the same two fields.
 */
package app.schedule;

import kotlin.jvm.internal.Intrinsics;

public final class Preference {
   public final String key;
   public final Long value;

   public Preference(String key, Long value) {
      this.key = key;
      this.value = value;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Preference)) {
         return false;
      } else {
         Preference preference = (Preference) other;
         String otherKey = preference.key;
         if (!Intrinsics.areEqual(this.key, otherKey)) {
            return false;
         } else if (!Intrinsics.areEqual(this.value, preference.value)) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      // The hash is 31 * key hash + value hash, where a null value counts as 0, so a null value
      // gives exactly 31 * key.hashCode(). The key is dereferenced directly, so hashing needs a
      // non-null key.
      int result = this.key.hashCode() * 31;
      Long value = this.value;
      int valueHash;
      if (value == null) {
         valueHash = 0;
      } else {
         valueHash = value.hashCode();
      }

      return result + valueHash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Preference(key=");
      builder.append(this.key);
      builder.append(", value=");
      builder.append(this.value);
      builder.append(")");
      return builder.toString();
   }
}
