/*
 * Writes and reads a sequence of fields inside an Android Parcel, where each field starts with a
 * header made of its size and its id. beginField writes headers and fills in the size of the
 * previous field once the next one begins. seekField moves from header to header between nextRead
 * and end. createSubStream opens a nested stream over the same parcel that shares all three type
 * indexes.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import index.TypeIndex;

public final class ParcelStream extends ParcelStreamBase {
   public final Parcel parcel;
   public final String prefix;
   /**
    * Maps each field id to the parcel position of its header, so beginField can later go back and
    * write that field's size.
    */
   public final SparseIntArray positionLookup = new SparseIntArray();
   public final int offset;
   public final int end;
   public int nextRead;
   public int currentField = -1;
   public int fieldId = -1;

   public ParcelStream(Parcel parcel) {
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new TypeIndex(), new TypeIndex(), new TypeIndex());
   }

   public ParcelStream(Parcel parcel, int offset, int end, String prefix, TypeIndex readIndex, TypeIndex writeIndex, TypeIndex classIndex) {
      super(readIndex, writeIndex, classIndex);
      this.parcel = parcel;
      this.offset = offset;
      this.end = end;
      this.nextRead = offset;
      this.prefix = prefix;
   }

   @Override
   public final ParcelStream createSubStream() {
      int position = this.parcel.dataPosition();
      // Before anything has been read, nextRead still equals offset, so the sub-stream falls back
      // to this stream's end. The prefix grows by two spaces per nesting level.
      int limit = this.nextRead;
      if(limit == this.offset) {
         limit = this.end;
      }

      StringBuilder builder = new StringBuilder();
      builder.append(this.prefix);
      builder.append("  ");
      return new ParcelStream(this.parcel, position, limit, builder.toString(), this.readIndex, this.writeIndex, this.classIndex);
   }

   // Closes the previous field by writing its size into its header, then writes a new (size, id) header.
   @Override
   public final void beginField(int id) {
      int previous = this.currentField;
      SparseIntArray lookup = this.positionLookup;
      Parcel target = this.parcel;
      int start;
      if(previous >= 0) {
         start = lookup.get(previous);
         previous = this.parcel.dataPosition();
         target.setDataPosition(start);
         // The size includes the 8-byte header. For example, a field whose header starts at 100,
         // when the next begins at 140, gets 40 written at position 100.
         target.writeInt(previous - start);
         target.setDataPosition(previous);
      }

      this.currentField = id;
      lookup.put(id, this.parcel.dataPosition());
      target.writeInt(0);
      target.writeInt(id);
   }

   // Scans the (size, id) field headers forward until the requested id is reached or passed.
   @Override
   public final boolean seekField(int id) {
      while(this.nextRead < this.end) {
         int current = this.fieldId;
         if(current == id) {
            return true;
         }

         // Ids are ordered by their decimal text. For example, "10" sorts before "9", so a seek
         // for 9 continues past field 10. The starting fieldId of -1 sorts below any non-negative
         // id.
         if(String.valueOf(current).compareTo(String.valueOf(id)) > 0) {
            return false;
         }

         current = this.nextRead;
         Parcel source = this.parcel;
         source.setDataPosition(current);
         current = source.readInt();
         this.fieldId = source.readInt();
         this.nextRead += current;
      }

      return this.fieldId == id;
   }
}
