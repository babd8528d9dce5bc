/*
 * Models a tree of protocol buffer messages, each as a public final class that can write itself,
 * read itself, total its encoded size, compare itself and reset itself. Container is the root: it
 * repeats Entry, which nests a Block of values and Segment messages, and it holds a Resource that
 * nests Pair, Condition, Indexes and Meta messages. Writing or sizing a Container therefore
 * recurses down this tree. In each class, b adds up, field by field, what i writes, with the same
 * null and default checks. The parse method c loops until it gets 0, appends to repeated arrays,
 * and sends any tag it has no case for to h_2.j with the list b.
 */
package com.google.analytics.containertag.proto;

import com.google.tagmanager.protobuf.nano.CodedOutputByteBufferNano;
import com.google.tagmanager.protobuf.nano.InvalidProtocolBufferNanoException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the nano protocol buffer messages of the container format as nested types.
 */
public interface ContainerProto {
  public interface Flags {
    public static final int ONE = 1, TWO = 2;
  }

  public interface Codes {
    public static final int ONE = 1, TWO = 2, THREE = 3, FOUR = 4, FIVE = 5, SIX = 6, SEVEN = 7;
  }

  /**
   * Root message: field 1 repeats Entry, field 2 holds one Resource and field 3 the version
   * string. The list b is inherited and is created by the parse loop only when it meets a tag it
   * has no case for.
   */
  public static final class Container extends com.google.tagmanager.protobuf.nano.b_2 {
    public static final Container[] EMPTY = new Container[0];

    /**
     * Starts as the shared Entry.EMPTY; parsing field 1 copies into a new, larger array instead of
     * writing into the shared one, so that instance stays empty for every other message.
     */
    public Entry entries[] = Entry.EMPTY;
    /**
     * Null means absent: i and b skip it, and equals treats two nulls as equal.
     */
    public Resource resource = null;
    /**
     * The empty string is the default; i and b leave it out, and clear resets to it.
     */
    public String version = "";

    /**
     * Writes in ascending field number: every Entry under field 1 in array order, the Resource
     * under field 2, and the version under field 3 only when it is non-empty. It then passes b and
     * the output to h_2.l after all named fields.
     */
    @Override
    public void i(CodedOutputByteBufferNano output) throws IOException {
      // A null array is skipped rather than iterated; an empty array writes nothing either.
      if (this.entries != null) {
        for (Entry element : this.entries) {
          output.r0(1, element);
        }
      }
      if (this.resource != null) {
        output.r0(2, this.resource);
      }
      // Calls equals on version itself, so this step expects version to be non-null, as its
      // initializer and clear leave it.
      if (!this.version.equals("")) {
        output.J0(3, this.version);
      }
      com.google.tagmanager.protobuf.nano.h_2.l(b, output);
    }

    /**
     * Reads into this instance, not a fresh one, so earlier values survive unless the input
     * carries them again. A singular field is overwritten, while a repeated field appends. If
     * entries already holds 2 elements and the input brings 3 more under field 1, entries ends
     * with 5, the old 2 first.
     */
    @Override
    public Container c(com.google.tagmanager.protobuf.nano.a_2 _input_)
        throws IOException {
      // Each pass takes one value from H and dispatches on it. The loop is left only through the
      // return for 0, the return for a false result from h_2.j, or an exception.
      while (true) {
        int tag = _input_.H();
        switch (tag) {
          // 0 ends the message; no protocol buffer tag is 0, because field numbers start at 1.
          case 0:
            return this;
          // A tag is the field number times 8 plus the wire type. So 10 = 1*8+2 is field 1 with
          // wire type 2, length-delimited; 18 and 26 below are fields 2 and 3 the same way.
          case 10: {
            // The result sets how many new slots the array gains in this step.
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 10);
            // Starting from the current length lets later runs of field 1 append; the null check
            // covers a caller who set entries to null.
            int i = this.entries == null ? 0 : this.entries.length;
            Entry newArray[] = new Entry[i + arrayLength];
            // Copies only when there are old elements to keep; with i at 0 the new array is used
            // as it is.
            if (i != 0) {
              System.arraycopy(this.entries, 0, newArray, 0, i);
            }
            this.entries = newArray;
            // Fills every new slot but the last and calls H after each one. The last slot is
            // filled below with no H after it, so the next H call is the one at the top of the
            // outer loop. With i = 0 and arrayLength = 3, slots 0 and 1 are filled here and slot 2
            // after the loop.
            for (; i < this.entries.length - 1; ++i) {
              this.entries[i] = new Entry();
              _input_.v(this.entries[i]);
              _input_.H();
            }
            this.entries[i] = new Entry();
            _input_.v(this.entries[i]);
            break;
          }
          // A second field 2 replaces the Resource with a fresh instance; the old one is not
          // merged into.
          case 18: {
            this.resource = new Resource();
            _input_.v(this.resource);
            break;
          }
          case 26: {
            // If field 3 appears more than once, the last value read is the one kept.
            this.version = _input_.G();
            break;
          }
          // Any tag without a case lands here. The list b is created only when first needed, so a
          // message that never meets such a tag keeps b null, and equals and hashCode treat null
          // as its own case.
          default: {
            if (b == null) {
              b = new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            // A false result ends parsing and returns the message as filled so far.
            if (!com.google.tagmanager.protobuf.nano.h_2.j(b, _input_, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Adds x for each Entry and for the Resource, and J for the version, using the field numbers i
     * uses. It then adds h_2.a(b), stores the total in a and returns it. A null array or resource
     * and an empty version add nothing, as in i.
     */
    @Override
    public int b() {
      int size = 0;
      if (this.entries != null) {
        for (Entry element : this.entries) {
          size += CodedOutputByteBufferNano
              .x(1, element);
        }
      }
      if (this.resource != null) {
        size += CodedOutputByteBufferNano.x(2, this.resource);
      }
      if (!this.version.equals("")) {
        size += CodedOutputByteBufferNano.J(3, this.version);
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(b);
      // Assigned on every call, so a holds the total from the latest b call; clear sets it back to
      // -1.
      a = size;
      return size;
    }

    /**
     * Compares every named field and then b. Arrays go through Arrays.equals, which checks length
     * and then each element with its own equals, so nested messages are compared field by field. A
     * null array is not equal to an empty one.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Container)) {
        return false;
      }
      Container other = (Container) o;
      if (!Arrays.equals(this.entries, other.entries)) {
        return false;
      }
      if (this.resource == null) {
        if (other.resource != null) {
          return false;
        }
      } else if (!this.resource.equals(other.resource)) {
        return false;
      }
      // The null check keeps equals working even if version was set to null directly.
      if (this.version == null) {
        if (other.version != null) {
          return false;
        }
      } else if (!this.version.equals(other.version)) {
        return false;
      }
      // b takes part in equality, so two messages with identical named fields still differ if only
      // one met tags without a case, or if their lists differ.
      return b == null ? other.b == null : b.equals(other.b);
    }

    /**
     * Starts at 17 and folds in each field as result = 31 * result + hash, in the same order as
     * equals. A null array only multiplies by 31, acting like one element of hash 0, while an
     * empty array leaves result unchanged. Arithmetic wraps around in int, which hashCode allows.
     */
    @Override
    public int hashCode() {
      int result = 17;
      if (this.entries != null) {
        for (int i = 0; i < this.entries.length; ++i) {
          result = 31 * result + (this.entries[i] == null ? 0 : this.entries[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      result = 31 * result + (this.resource == null ? 0 : this.resource.hashCode());
      result = 31 * result + (this.version == null ? 0 : this.version.hashCode());
      result = 31 * result + (b == null ? 0 : b.hashCode());
      return result;
    }

    /**
     * Restores each field to its initializer, drops b and sets a to -1, then returns this. Because
     * c merges into what is already present, calling clear first lets one instance be reused for a
     * new parse with nothing left over.
     */
    public final Container clear() {
      this.entries = Entry.EMPTY;
      this.resource = null;
      this.version = "";
      b = null;
      a = -1;

      return this;
    }

    /**
     * Parses into a new Container, so nothing carries over from earlier data; an IOException from
     * the input reaches the caller.
     */
    public static Container parseFrom(com.google.tagmanager.protobuf.nano.a_2 input)
        throws IOException {
      return new Container().c(input);
    }

    /**
     * Gives a new Container and the bytes to e_2.d; this overload declares only
     * InvalidProtocolBufferNanoException.
     */
    public static Container parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(new Container(), data);
    }

  }

  /**
   * Message with a name under field 1, a t0.a_2.a_3 under field 2 and a Block under field 3;
   * Container holds these in its entries array.
   */
  public static final class Entry extends com.google.tagmanager.protobuf.nano.b_2 {
    /**
     * Zero-length array used as the default for Container.entries and by Container.clear; with no
     * slots, sharing it cannot let one message change another.
     */
    public static final Entry[] EMPTY = new Entry[0];

    /**
     * An empty name counts as unset: neither i nor b includes it.
     */
    public String name = "";
    public t0.a_2.a_3 value = null;
    /**
     * Null means no block; i and b skip it.
     */
    public Block block = null;

    /**
     * Writes name, value and block in field order 1 to 3, each only when it is not at its default,
     * and finishes with h_2.l on b.
     */
    @Override
    public void i(CodedOutputByteBufferNano output) throws IOException {
      if (!this.name.equals("")) {
        output.J0(1, this.name);
      }
      if (this.value != null) {
        output.r0(2, this.value);
      }
      if (this.block != null) {
        output.r0(3, this.block);
      }
      com.google.tagmanager.protobuf.nano.h_2.l(b, output);
    }

    /**
     * All three fields are singular, so a later occurrence replaces an earlier one. For fields 2
     * and 3 a fresh nested message is made each time, and any previous value or block is dropped
     * rather than merged.
     */
    @Override
    public Entry c(com.google.tagmanager.protobuf.nano.a_2 _input_)
        throws IOException {
      while (true) {
        int tag = _input_.H();
        switch (tag) {
          case 0:
            return this;
          // 10, 18 and 26 are fields 1, 2 and 3, each with wire type 2: 1*8+2, 2*8+2 and 3*8+2.
          case 10: {
            this.name = _input_.G();
            break;
          }
          case 18: {
            this.value = new t0.a_2.a_3();
            _input_.v(this.value);
            break;
          }
          case 26: {
            this.block = new Block();
            _input_.v(this.block);
            break;
          }
          // Same lazy creation of b and the same early return as the other parse loops.
          default: {
            if (b == null) {
              b = new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2.j(b, _input_, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Counts the same three fields as i under the same conditions: J for the name and x for the
     * two nested messages, with the field numbers i passes to J0 and r0.
     */
    @Override
    public int b() {
      int size = 0;
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.J(1, this.name);
      }
      if (this.value != null) {
        size += CodedOutputByteBufferNano.x(2, this.value);
      }
      if (this.block != null) {
        size += CodedOutputByteBufferNano.x(3, this.block);
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(b);
      a = size;
      return size;
    }

    /**
     * Each field is compared null-safely, so value and block are compared by their own equals
     * methods, and two null blocks match.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Entry)) {
        return false;
      }
      Entry other = (Entry) o;
      if (this.name == null) {
        if (other.name != null) {
          return false;
        }
      } else if (!this.name.equals(other.name)) {
        return false;
      }
      if (this.value == null) {
        if (other.value != null) {
          return false;
        }
      } else if (!this.value.equals(other.value)) {
        return false;
      }
      if (this.block == null) {
        if (other.block != null) {
          return false;
        }
      } else if (!this.block.equals(other.block)) {
        return false;
      }
      return b == null ? other.b == null : b.equals(other.b);
    }

    /**
     * A fresh Entry, whose name is empty (hash 0) and whose other fields and b are null, hashes as
     * 17*31 = 527, then 527*31 = 16337, then 16337*31 = 506447, then 506447*31 = 15699857.
     */
    @Override
    public int hashCode() {
      int result = 17;
      result = 31 * result + (this.name == null ? 0 : this.name.hashCode());
      result = 31 * result + (this.value == null ? 0 : this.value.hashCode());
      result = 31 * result + (this.block == null ? 0 : this.block.hashCode());
      result = 31 * result + (b == null ? 0 : b.hashCode());
      return result;
    }

    /**
     * Returns the Entry to the state a new instance has and returns this for chaining.
     */
    public final Entry clear() {
      this.name = "";
      this.value = null;
      this.block = null;
      b = null;
      a = -1;

      return this;
    }

    /**
     * Builds a new Entry and fills it from the input through c.
     */
    public static Entry parseFrom(com.google.tagmanager.protobuf.nano.a_2 input)
        throws IOException {
      return new Entry().c(input);
    }

    /**
     * Byte-array form: a new Entry and the data go to e_2.d.
     */
    public static Entry parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(new Entry(), data);
    }

  }

  /**
   * Holds two repeated lists of t0.a_2.a_3 under fields 1 and 2 and a repeated list of Segment
   * under field 3; an Entry refers to one Block.
   */
  public static final class Block extends com.google.tagmanager.protobuf.nano.b_2 {
    public static final Block[] EMPTY = new Block[0];

    /**
     * Starts as the shared array t0.a_2.a_3.p. Parsing copies out of it into a new array and never
     * writes into it.
     */
    public t0.a_2.a_3 values[] = t0.a_2.a_3.p;
    public t0.a_2.a_3 altValues[] = t0.a_2.a_3.p;
    public Segment segments[] = Segment.EMPTY;

    /**
     * Writes all of values, then all of altValues, then all of segments, so on the wire every
     * field 1 element comes before any field 2 element, and each list keeps its array order.
     */
    @Override
    public void i(CodedOutputByteBufferNano output) throws IOException {
      if (this.values != null) {
        for (t0.a_2.a_3 element : this.values) {
          output.r0(1, element);
        }
      }
      if (this.altValues != null) {
        for (t0.a_2.a_3 element : this.altValues) {
          output.r0(2, element);
        }
      }
      if (this.segments != null) {
        for (Segment element : this.segments) {
          output.r0(3, element);
        }
      }
      com.google.tagmanager.protobuf.nano.h_2.l(b, output);
    }

    /**
     * All three list cases use the same append scheme. A Block that already holds 1 segment and
     * reads a field 3 run with arrayLength 2 ends with 3 segments: slot 0 kept, slots 1 and 2 new.
     */
    @Override
    public Block c(com.google.tagmanager.protobuf.nano.a_2 _input_)
        throws IOException {
      while (true) {
        int tag = _input_.H();
        switch (tag) {
          case 0:
            return this;
          // Field 1, wire type 2 (1*8+2): another run of values.
          case 10: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 10);
            int i = this.values == null ? 0 : this.values.length;
            t0.a_2.a_3 newArray[] = new t0.a_2.a_3[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.values, 0, newArray, 0, i);
            }
            this.values = newArray;
            for (; i < this.values.length - 1; ++i) {
              this.values[i] = new t0.a_2.a_3();
              _input_.v(this.values[i]);
              _input_.H();
            }
            this.values[i] = new t0.a_2.a_3();
            _input_.v(this.values[i]);
            break;
          }
          // Field 2 (2*8+2 = 18) grows altValues on its own, without touching values.
          case 18: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 18);
            int i = this.altValues == null ? 0 : this.altValues.length;
            t0.a_2.a_3 newArray[] = new t0.a_2.a_3[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.altValues, 0, newArray, 0, i);
            }
            this.altValues = newArray;
            for (; i < this.altValues.length - 1; ++i) {
              this.altValues[i] = new t0.a_2.a_3();
              _input_.v(this.altValues[i]);
              _input_.H();
            }
            this.altValues[i] = new t0.a_2.a_3();
            _input_.v(this.altValues[i]);
            break;
          }
          // Field 3 (3*8+2 = 26) appends Segment messages.
          case 26: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 26);
            int i = this.segments == null ? 0 : this.segments.length;
            Segment newArray[] = new Segment[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.segments, 0, newArray, 0, i);
            }
            this.segments = newArray;
            for (; i < this.segments.length - 1; ++i) {
              this.segments[i] = new Segment();
              _input_.v(this.segments[i]);
              _input_.H();
            }
            this.segments[i] = new Segment();
            _input_.v(this.segments[i]);
            break;
          }
          default: {
            if (b == null) {
              b = new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2.j(b, _input_, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Adds x for each element of the three arrays, with field numbers 1, 2 and 3 as i uses them; a
     * null array adds nothing.
     */
    @Override
    public int b() {
      int size = 0;
      if (this.values != null) {
        for (t0.a_2.a_3 element : this.values) {
          size += CodedOutputByteBufferNano.x(1, element);
        }
      }
      if (this.altValues != null) {
        for (t0.a_2.a_3 element : this.altValues) {
          size += CodedOutputByteBufferNano.x(2, element);
        }
      }
      if (this.segments != null) {
        for (Segment element : this.segments) {
          size += CodedOutputByteBufferNano.x(3, element);
        }
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(b);
      a = size;
      return size;
    }

    /**
     * Arrays.equals compares in order, so the same elements in a different order make two Blocks
     * unequal.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Block)) {
        return false;
      }
      Block other = (Block) o;
      if (!Arrays.equals(this.values, other.values)) {
        return false;
      }
      if (!Arrays.equals(this.altValues, other.altValues)) {
        return false;
      }
      if (!Arrays.equals(this.segments, other.segments)) {
        return false;
      }
      return b == null ? other.b == null : b.equals(other.b);
    }

    /**
     * All three arrays feed one running result with no marker between them. Moving the last
     * element of values to the front of altValues therefore leaves the hash unchanged, even though
     * equals then returns false; only equal objects are required to share a hash.
     */
    @Override
    public int hashCode() {
      int result = 17;
      if (this.values != null) {
        for (int i = 0; i < this.values.length; ++i) {
          result = 31 * result + (this.values[i] == null ? 0 : this.values[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.altValues != null) {
        for (int i = 0; i < this.altValues.length; ++i) {
          result = 31 * result + (this.altValues[i] == null ? 0 : this.altValues[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.segments != null) {
        for (int i = 0; i < this.segments.length; ++i) {
          result = 31 * result + (this.segments[i] == null ? 0 : this.segments[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      result = 31 * result + (b == null ? 0 : b.hashCode());
      return result;
    }

    /**
     * Each list returns to its shared default array; b and a are reset as in the other clear
     * methods.
     */
    public final Block clear() {
      this.values = t0.a_2.a_3.p;
      this.altValues = t0.a_2.a_3.p;
      this.segments = Segment.EMPTY;
      b = null;
      a = -1;

      return this;
    }

    public static Block parseFrom(com.google.tagmanager.protobuf.nano.a_2 input)
        throws IOException {
      return new Block().c(input);
    }

    public static Block parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(new Block(), data);
    }

  }

  /**
   * Message with a name under field 1, the longs start, end and offset under fields 2, 3 and 5,
   * and the flag enabled under field 4. Block holds a list of these.
   */
  public static final class Segment extends com.google.tagmanager.protobuf.nano.b_2 {
    public static final Segment[] EMPTY = new Segment[0];

    public String name = "";
    public long start = 0L;
    /**
     * Default is 2147483647L, the value of Integer.MAX_VALUE, not 0. i and b skip end only at this
     * value, so setting end to 0 causes field 3 to be written, while leaving the default writes
     * nothing.
     */
    public long end = 2147483647L;
    /**
     * Only true is written, under field 4; false is left out.
     */
    public boolean enabled = false;
    public long offset = 0L;

    /**
     * Each field is written only when it differs from its initializer, so a fresh Segment writes
     * nothing beyond what h_2.l produces for b.
     */
    @Override
    public void i(CodedOutputByteBufferNano output) throws IOException {
      if (!this.name.equals("")) {
        output.J0(1, this.name);
      }
      if (this.start != 0L) {
        output.p0(2, this.start);
      }
      if (this.end != 2147483647L) {
        output.p0(3, this.end);
      }
      if (this.enabled) {
        output.V(4, this.enabled);
      }
      if (this.offset != 0L) {
        output.p0(5, this.offset);
      }
      com.google.tagmanager.protobuf.nano.h_2.l(b, output);
    }

    /**
     * Scalar fields are overwritten on each occurrence, so the last start, end, enabled or offset
     * in the input is the one kept.
     */
    @Override
    public Segment c(com.google.tagmanager.protobuf.nano.a_2 _input_)
        throws IOException {
      while (true) {
        int tag = _input_.H();
        switch (tag) {
          case 0:
            return this;
          // 10 = 1*8+2, the name as length-delimited data.
          case 10: {
            this.name = _input_.G();
            break;
          }
          // 16, 24, 32 and 40 are fields 2, 3, 4 and 5 with wire type 0, the varint type: for
          // example 2*8+0 = 16 and 5*8+0 = 40.
          case 16: {
            this.start = _input_.u();
            break;
          }
          case 24: {
            this.end = _input_.u();
            break;
          }
          case 32: {
            this.enabled = _input_.l();
            break;
          }
          case 40: {
            this.offset = _input_.u();
            break;
          }
          default: {
            if (b == null) {
              b = new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2.j(b, _input_, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Applies the same tests as i, including the Integer.MAX_VALUE test for end. Setting end back
     * to that value removes its bytes from the total.
     */
    @Override
    public int b() {
      int size = 0;
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.J(1, this.name);
      }
      if (this.start != 0L) {
        size += CodedOutputByteBufferNano.v(2, this.start);
      }
      if (this.end != 2147483647L) {
        size += CodedOutputByteBufferNano.v(3, this.end);
      }
      if (this.enabled) {
        size += CodedOutputByteBufferNano.b(4, this.enabled);
      }
      if (this.offset != 0L) {
        size += CodedOutputByteBufferNano.v(5, this.offset);
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(b);
      a = size;
      return size;
    }

    /**
     * The four primitive fields are compared with !=; the name is compared null-safely.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Segment)) {
        return false;
      }
      Segment other = (Segment) o;
      if (this.name == null) {
        if (other.name != null) {
          return false;
        }
      } else if (!this.name.equals(other.name)) {
        return false;
      }
      if (this.start != other.start) {
        return false;
      }
      if (this.end != other.end) {
        return false;
      }
      if (this.enabled != other.enabled) {
        return false;
      }
      if (this.offset != other.offset) {
        return false;
      }
      return b == null ? other.b == null : b.equals(other.b);
    }

    @Override
    public int hashCode() {
      int result = 17;
      result = 31 * result + (this.name == null ? 0 : this.name.hashCode());
      // (int)(x ^ (x >>> 32)) folds the high 32 bits onto the low 32 bits, giving the same result
      // as Long.hashCode. For the default end, 2147483647, the high bits are 0, so end contributes
      // 2147483647.
      result = 31 * result + (int) (this.start ^ (this.start >>> 32));
      result = 31 * result + (int) (this.end ^ (this.end >>> 32));
      // true adds 1 and false adds 2, so the flag affects the result in both states.
      result = 31 * result + (this.enabled ? 1 : 2);
      result = 31 * result + (int) (this.offset ^ (this.offset >>> 32));
      result = 31 * result + (b == null ? 0 : b.hashCode());
      return result;
    }

    /**
     * end goes back to 2147483647L rather than 0, which matches its initializer.
     */
    public final Segment clear() {
      this.name = "";
      this.start = 0L;
      this.end = 2147483647L;
      this.enabled = false;
      this.offset = 0L;
      b = null;
      a = -1;

      return this;
    }

    public static Segment parseFrom(com.google.tagmanager.protobuf.nano.a_2 input)
        throws IOException {
      return new Segment().c(input);
    }

    public static Segment parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(new Segment(), data);
    }

  }

  /**
   * Message with an optional Resource under field 1, a name under field 3, a type under field 4
   * and a value under field 5. No case reads field 2, so a field 2 tag goes to the default branch.
   */
  public static final class Info extends com.google.tagmanager.protobuf.nano.b_2 {
    public static final Info[] EMPTY = new Info[0];

    public Resource resource = null;
    public String name = "";
    /**
     * Starts at 1, the same value c puts in place of any type it does not accept.
     */
    public int type = 1;
    public String value = "";

    /**
     * name and type are written every time, even when name is empty or type is 1. resource and
     * value are skipped at their defaults, and b follows the same split.
     */
    @Override
    public void i(CodedOutputByteBufferNano output) throws IOException {
      if (this.resource != null) {
        output.r0(1, this.resource);
      }
      // Written without a check, so every encoded Info carries field 3, empty or not.
      output.J0(3, this.name);
      output.n0(4, this.type);
      if (!this.value.equals("")) {
        output.J0(5, this.value);
      }
      com.google.tagmanager.protobuf.nano.h_2.l(b, output);
    }

    /**
     * Like the other parse loops, this merges into the current instance; resource is replaced by a
     * fresh Resource on each field 1.
     */
    @Override
    public Info c(com.google.tagmanager.protobuf.nano.a_2 _input_)
        throws IOException {
      while (true) {
        int tag = _input_.H();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.resource = new Resource();
            _input_.v(this.resource);
            break;
          }
          // 26 = 3*8+2: field 3, the name.
          case 26: {
            this.name = _input_.G();
            break;
          }
          // 32 = 4*8+0: field 4 as a varint. Only 1 and 2 are kept; anything else, such as 5 or
          // -1, becomes 1 and is not added to b, so that value is lost.
          case 32: {
            int value = _input_.t();
            switch (value) {
              case 1:
              case 2:
                this.type = value;
                break;
              default:
                this.type = 1;
                break;
            }
            break;
          }
          // 42 = 5*8+2: field 5, the value string.
          case 42: {
            this.value = _input_.G();
            break;
          }
          default: {
            if (b == null) {
              b = new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2.j(b, _input_, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Always adds the sizes for name and type, matching i, which writes both without a default
     * check.
     */
    @Override
    public int b() {
      int size = 0;
      if (this.resource != null) {
        size += CodedOutputByteBufferNano.x(1, this.resource);
      }
      size += CodedOutputByteBufferNano.J(3, this.name);
      size += CodedOutputByteBufferNano.t(4, this.type);
      if (!this.value.equals("")) {
        size += CodedOutputByteBufferNano.J(5, this.value);
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(b);
      a = size;
      return size;
    }

    /**
     * resource, name and value are compared null-safely and type as an int.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Info)) {
        return false;
      }
      Info other = (Info) o;
      if (this.resource == null) {
        if (other.resource != null) {
          return false;
        }
      } else if (!this.resource.equals(other.resource)) {
        return false;
      }
      if (this.name == null) {
        if (other.name != null) {
          return false;
        }
      } else if (!this.name.equals(other.name)) {
        return false;
      }
      if (this.type != other.type) {
        return false;
      }
      if (this.value == null) {
        if (other.value != null) {
          return false;
        }
      } else if (!this.value.equals(other.value)) {
        return false;
      }
      return b == null ? other.b == null : b.equals(other.b);
    }

    /**
     * type adds its raw int value; the other fields add 0 when null.
     */
    @Override
    public int hashCode() {
      int result = 17;
      result = 31 * result + (this.resource == null ? 0 : this.resource.hashCode());
      result = 31 * result + (this.name == null ? 0 : this.name.hashCode());
      result = 31 * result + this.type;
      result = 31 * result + (this.value == null ? 0 : this.value.hashCode());
      result = 31 * result + (b == null ? 0 : b.hashCode());
      return result;
    }

    /**
     * type returns to 1 and both strings to empty; b and a are reset.
     */
    public final Info clear() {
      this.resource = null;
      this.name = "";
      this.type = 1;
      this.value = "";
      b = null;
      a = -1;

      return this;
    }

    public static Info parseFrom(com.google.tagmanager.protobuf.nano.a_2 input)
        throws IOException {
      return new Info().c(input);
    }

    public static Info parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(new Info(), data);
    }

  }

  /**
   * Message with four repeated int lists under fields 1, 2, 3 and 5 and three single ints under
   * fields 4, 6 and 7. Each list element goes through the same n0 call as a single int, one call
   * per element.
   */
  public static final class Extension extends com.google.tagmanager.protobuf.nano.b_2 {
    /**
     * Built from the number 101 and an empty anonymous subclass of c_2.a_2 typed to Extension.
     */
    public static final com.google.tagmanager.protobuf.nano.c_2<Extension>
        EXTENSION = com.google.tagmanager.protobuf.nano.c_2.a(
            101, new com.google.tagmanager.protobuf.nano.c_2.a_2<Extension>() {
            });

    public static final Extension[] EMPTY = new Extension[0];

    /**
     * The shared default h_2.p is only read: parsing copies out of it into a new array.
     */
    public int ids[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int codes[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int refs[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int count = 0;
    public int extras[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int start = 0;
    public int end = 0;

    /**
     * Writes the lists and single ints in field order 1 to 7. count, start and end are skipped at
     * 0, while list elements are written even when they are 0.
     */
    @Override
    public void i(CodedOutputByteBufferNano output) throws IOException {
      if (this.ids != null) {
        for (int element : this.ids) {
          output.n0(1, element);
        }
      }
      if (this.codes != null) {
        for (int element : this.codes) {
          output.n0(2, element);
        }
      }
      if (this.refs != null) {
        for (int element : this.refs) {
          output.n0(3, element);
        }
      }
      if (this.count != 0) {
        output.n0(4, this.count);
      }
      if (this.extras != null) {
        for (int element : this.extras) {
          output.n0(5, element);
        }
      }
      if (this.start != 0) {
        output.n0(6, this.start);
      }
      if (this.end != 0) {
        output.n0(7, this.end);
      }
      com.google.tagmanager.protobuf.nano.h_2.l(b, output);
    }

    /**
     * The list cases take the current length straight from the array, so they expect ids, codes,
     * refs and extras to be non-null when c runs. Single ints are overwritten, and the last value
     * read is kept.
     */
    @Override
    public Extension c(com.google.tagmanager.protobuf.nano.a_2 _input_)
        throws IOException {
      while (true) {
        int tag = _input_.H();
        switch (tag) {
          case 0:
            return this;
          // 8 = 1*8+0: field 1 as a varint. Each element is a single value from t, with H called
          // between elements but not after the last.
          case 8: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 8);
            int i = this.ids.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.ids, 0, newArray, 0, i);
            }
            this.ids = newArray;
            for (; i < this.ids.length - 1; ++i) {
              this.ids[i] = _input_.t();
              _input_.H();
            }
            this.ids[i] = _input_.t();
            break;
          }
          // 16 = 2*8+0, codes; the same append steps as ids.
          case 16: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 16);
            int i = this.codes.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.codes, 0, newArray, 0, i);
            }
            this.codes = newArray;
            for (; i < this.codes.length - 1; ++i) {
              this.codes[i] = _input_.t();
              _input_.H();
            }
            this.codes[i] = _input_.t();
            break;
          }
          // 24 = 3*8+0, refs.
          case 24: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 24);
            int i = this.refs.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.refs, 0, newArray, 0, i);
            }
            this.refs = newArray;
            for (; i < this.refs.length - 1; ++i) {
              this.refs[i] = _input_.t();
              _input_.H();
            }
            this.refs[i] = _input_.t();
            break;
          }
          // 32 = 4*8+0: the single count, where the last one read is kept.
          case 32: {
            this.count = _input_.t();
            break;
          }
          // 40 = 5*8+0, extras. Field 5 comes after the single field 4, so lists and single ints
          // alternate on the wire.
          case 40: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 40);
            int i = this.extras.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.extras, 0, newArray, 0, i);
            }
            this.extras = newArray;
            for (; i < this.extras.length - 1; ++i) {
              this.extras[i] = _input_.t();
              _input_.H();
            }
            this.extras[i] = _input_.t();
            break;
          }
          // 48 = 6*8 and 56 = 7*8: start and end as single varints.
          case 48: {
            this.start = _input_.t();
            break;
          }
          case 56: {
            this.end = _input_.t();
            break;
          }
          default: {
            if (b == null) {
              b = new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2.j(b, _input_, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * For each list, the size is the sum of u over the elements plus 1 per element. That 1 is the
     * tag byte: tags for fields 1 to 15 with wire type 0 are at most 120, so each fits in one
     * varint byte. For ids = {1, 2, 3}, this adds u(1) + u(2) + u(3) plus 3. Single ints use t
     * with their field number.
     */
    @Override
    public int b() {
      int size = 0;
      // Empty lists are skipped; with no elements they would add 0 anyway.
      if (this.ids != null && this.ids.length > 0) {
        int dataSize = 0;
        for (int element : this.ids) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.ids.length;
      }
      if (this.codes != null && this.codes.length > 0) {
        int dataSize = 0;
        for (int element : this.codes) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.codes.length;
      }
      if (this.refs != null && this.refs.length > 0) {
        int dataSize = 0;
        for (int element : this.refs) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.refs.length;
      }
      if (this.count != 0) {
        size += CodedOutputByteBufferNano.t(4, this.count);
      }
      if (this.extras != null && this.extras.length > 0) {
        int dataSize = 0;
        for (int element : this.extras) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.extras.length;
      }
      if (this.start != 0) {
        size += CodedOutputByteBufferNano.t(6, this.start);
      }
      if (this.end != 0) {
        size += CodedOutputByteBufferNano.t(7, this.end);
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(b);
      a = size;
      return size;
    }

    /**
     * Lists are compared with Arrays.equals, element by element and in order, and single ints with
     * !=.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Extension)) {
        return false;
      }
      Extension other = (Extension) o;
      if (!Arrays.equals(this.ids, other.ids)) {
        return false;
      }
      if (!Arrays.equals(this.codes, other.codes)) {
        return false;
      }
      if (!Arrays.equals(this.refs, other.refs)) {
        return false;
      }
      if (this.count != other.count) {
        return false;
      }
      if (!Arrays.equals(this.extras, other.extras)) {
        return false;
      }
      if (this.start != other.start) {
        return false;
      }
      if (this.end != other.end) {
        return false;
      }
      return b == null ? other.b == null : b.equals(other.b);
    }

    /**
     * int elements add their raw values. With ids = {1, 2}, the result goes from 17 to 17*31+1 =
     * 528, then 528*31+2 = 16370, before codes and the later fields are folded in.
     */
    @Override
    public int hashCode() {
      int result = 17;
      if (this.ids != null) {
        for (int i = 0; i < this.ids.length; ++i) {
          result = 31 * result + this.ids[i];
        }
      } else {
        result = 31 * result;
      }
      if (this.codes != null) {
        for (int i = 0; i < this.codes.length; ++i) {
          result = 31 * result + this.codes[i];
        }
      } else {
        result = 31 * result;
      }
      if (this.refs != null) {
        for (int i = 0; i < this.refs.length; ++i) {
          result = 31 * result + this.refs[i];
        }
      } else {
        result = 31 * result;
      }
      result = 31 * result + this.count;
      if (this.extras != null) {
        for (int i = 0; i < this.extras.length; ++i) {
          result = 31 * result + this.extras[i];
        }
      } else {
        result = 31 * result;
      }
      result = 31 * result + this.start;
      result = 31 * result + this.end;
      result = 31 * result + (b == null ? 0 : b.hashCode());
      return result;
    }

    /**
     * All four lists return to h_2.p and the three ints to 0.
     */
    public final Extension clear() {
      this.ids = com.google.tagmanager.protobuf.nano.h_2.p;
      this.codes = com.google.tagmanager.protobuf.nano.h_2.p;
      this.refs = com.google.tagmanager.protobuf.nano.h_2.p;
      this.count = 0;
      this.extras = com.google.tagmanager.protobuf.nano.h_2.p;
      this.start = 0;
      this.end = 0;
      b = null;
      a = -1;

      return this;
    }

    public static Extension parseFrom(com.google.tagmanager.protobuf.nano.a_2 input)
        throws IOException {
      return new Extension().c(input);
    }

    public static Extension parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(new Extension(), data);
    }

  }

  /**
   * Message with string lists, lists of t0.a_2.a_3, Pair, Condition and Indexes messages, single
   * strings, a nested Meta, a float, a flag and an int, under field numbers 1 to 19 with 8 and 11
   * not used. Container and Info each hold one.
   */
  public static final class Resource extends com.google.tagmanager.protobuf.nano.b_2 {
    /**
     * Same text as the initializer of type. clear uses this constant while i and b compare against
     * the literal "0", and String.equals makes the two agree.
     */
    private static final String ZERO = "0";
    public static final Resource[] EMPTY = new Resource[0];

    /**
     * Declared first but written last, as field 19; equals and hashCode still handle it first.
     */
    public String names[] = com.google.tagmanager.protobuf.nano.h_2.u;
    public String keys[] = com.google.tagmanager.protobuf.nano.h_2.u;
    public t0.a_2.a_3 props[] = t0.a_2.a_3.p;
    public Pair maps[] = Pair.EMPTY;
    public Condition rules[] = Condition.EMPTY;
    public Condition altRules[] = Condition.EMPTY;
    public Condition extraRules[] = Condition.EMPTY;
    public Indexes lists[] = Indexes.EMPTY;
    public String key = "";
    public String label = "";
    /**
     * Default is "0", not the empty string, so i and b skip type only when it equals "0"; an empty
     * type is written.
     */
    public String type = "0";
    public String description = "";
    public Meta meta = null;
    /**
     * Float carried under field 15; it is written only when it differs from 0.0F.
     */
    public float weight = 0;
    public boolean enabled = false;
    public String tags[] = com.google.tagmanager.protobuf.nano.h_2.u;
    public int level = 0;

    /**
     * Output follows field number, 1 to 19, not declaration order. names, declared first, goes out
     * last as field 19, and enabled (18) follows level (17).
     */
    @Override
    public void i(CodedOutputByteBufferNano output) throws IOException {
      if (this.keys != null) {
        for (String element : this.keys) {
          output.J0(1, element);
        }
      }
      if (this.props != null) {
        for (t0.a_2.a_3 element : this.props) {
          output.r0(2, element);
        }
      }
      if (this.maps != null) {
        for (Pair element : this.maps) {
          output.r0(3, element);
        }
      }
      if (this.rules != null) {
        for (Condition element : this.rules) {
          output.r0(4, element);
        }
      }
      if (this.altRules != null) {
        for (Condition element : this.altRules) {
          output.r0(5, element);
        }
      }
      if (this.extraRules != null) {
        for (Condition element : this.extraRules) {
          output.r0(6, element);
        }
      }
      if (this.lists != null) {
        for (Indexes element : this.lists) {
          output.r0(7, element);
        }
      }
      if (!this.key.equals("")) {
        output.J0(9, this.key);
      }
      if (!this.label.equals("")) {
        output.J0(10, this.label);
      }
      // Compares with "0", the default, so only other values reach the output.
      if (!this.type.equals("0")) {
        output.J0(12, this.type);
      }
      if (!this.description.equals("")) {
        output.J0(13, this.description);
      }
      if (this.meta != null) {
        output.r0(14, this.meta);
      }
      if (this.weight != 0.0F) {
        output.j0(15, this.weight);
      }
      if (this.tags != null) {
        for (String element : this.tags) {
          output.J0(16, element);
        }
      }
      if (this.level != 0) {
        output.n0(17, this.level);
      }
      if (this.enabled) {
        output.V(18, this.enabled);
      }
      if (this.names != null) {
        for (String element : this.names) {
          output.J0(19, element);
        }
      }
      com.google.tagmanager.protobuf.nano.h_2.l(b, output);
    }

    /**
     * There is one case for each field i writes. String lists (keys, tags, names) append strings
     * from G, and message lists append fresh nested instances.
     */
    @Override
    public Resource c(com.google.tagmanager.protobuf.nano.a_2 _input_)
        throws IOException {
      while (true) {
        int tag = _input_.H();
        switch (tag) {
          case 0:
            return this;
          // 10 = 1*8+2, keys. Like tags and names, this string list takes its length without a
          // null check, so it expects a non-null array.
          case 10: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 10);
            int i = this.keys.length;
            String newArray[] = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.keys, 0, newArray, 0, i);
            }
            this.keys = newArray;
            for (; i < this.keys.length - 1; ++i) {
              this.keys[i] = _input_.G();
              _input_.H();
            }
            this.keys[i] = _input_.G();
            break;
          }
          // 18 through 58 step by 8 over fields 2 to 7, all wire type 2: props, maps, rules,
          // altRules, extraRules and lists. Each appends fresh messages.
          case 18: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 18);
            int i = this.props == null ? 0 : this.props.length;
            t0.a_2.a_3 newArray[] = new t0.a_2.a_3[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.props, 0, newArray, 0, i);
            }
            this.props = newArray;
            for (; i < this.props.length - 1; ++i) {
              this.props[i] = new t0.a_2.a_3();
              _input_.v(this.props[i]);
              _input_.H();
            }
            this.props[i] = new t0.a_2.a_3();
            _input_.v(this.props[i]);
            break;
          }
          case 26: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 26);
            int i = this.maps == null ? 0 : this.maps.length;
            Pair newArray[] = new Pair[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.maps, 0, newArray, 0, i);
            }
            this.maps = newArray;
            for (; i < this.maps.length - 1; ++i) {
              this.maps[i] = new Pair();
              _input_.v(this.maps[i]);
              _input_.H();
            }
            this.maps[i] = new Pair();
            _input_.v(this.maps[i]);
            break;
          }
          case 34: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 34);
            int i = this.rules == null ? 0 : this.rules.length;
            Condition newArray[] = new Condition[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.rules, 0, newArray, 0, i);
            }
            this.rules = newArray;
            for (; i < this.rules.length - 1; ++i) {
              this.rules[i] = new Condition();
              _input_.v(this.rules[i]);
              _input_.H();
            }
            this.rules[i] = new Condition();
            _input_.v(this.rules[i]);
            break;
          }
          case 42: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 42);
            int i = this.altRules == null ? 0 : this.altRules.length;
            Condition newArray[] = new Condition[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.altRules, 0, newArray, 0, i);
            }
            this.altRules = newArray;
            for (; i < this.altRules.length - 1; ++i) {
              this.altRules[i] = new Condition();
              _input_.v(this.altRules[i]);
              _input_.H();
            }
            this.altRules[i] = new Condition();
            _input_.v(this.altRules[i]);
            break;
          }
          case 50: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 50);
            int i = this.extraRules == null ? 0 : this.extraRules.length;
            Condition newArray[] = new Condition[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.extraRules, 0, newArray, 0, i);
            }
            this.extraRules = newArray;
            for (; i < this.extraRules.length - 1; ++i) {
              this.extraRules[i] = new Condition();
              _input_.v(this.extraRules[i]);
              _input_.H();
            }
            this.extraRules[i] = new Condition();
            _input_.v(this.extraRules[i]);
            break;
          }
          case 58: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 58);
            int i = this.lists == null ? 0 : this.lists.length;
            Indexes newArray[] = new Indexes[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.lists, 0, newArray, 0, i);
            }
            this.lists = newArray;
            for (; i < this.lists.length - 1; ++i) {
              this.lists[i] = new Indexes();
              _input_.v(this.lists[i]);
              _input_.H();
            }
            this.lists[i] = new Indexes();
            _input_.v(this.lists[i]);
            break;
          }
          // 74 = 9*8+2, field 9; 82, 98 and 106 below are fields 10, 12 and 13 in the same way.
          case 74: {
            this.key = _input_.G();
            break;
          }
          case 82: {
            this.label = _input_.G();
            break;
          }
          case 98: {
            this.type = _input_.G();
            break;
          }
          case 106: {
            this.description = _input_.G();
            break;
          }
          // 114 = 14*8+2; a fresh Meta replaces any earlier one.
          case 114: {
            this.meta = new Meta();
            _input_.v(this.meta);
            break;
          }
          // 125 = 15*8+5, where wire type 5 is a fixed 32-bit value, which fits the float weight.
          case 125: {
            this.weight = _input_.r();
            break;
          }
          // 130 = 16*8+2. From field 16 upward tags exceed 127 and need two varint bytes, which is
          // why b counts 2 per element for tags and names.
          case 130: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 130);
            int i = this.tags.length;
            String newArray[] = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.tags, 0, newArray, 0, i);
            }
            this.tags = newArray;
            for (; i < this.tags.length - 1; ++i) {
              this.tags[i] = _input_.G();
              _input_.H();
            }
            this.tags[i] = _input_.G();
            break;
          }
          // 136 = 17*8 and 144 = 18*8, both varints.
          case 136: {
            this.level = _input_.t();
            break;
          }
          case 144: {
            this.enabled = _input_.l();
            break;
          }
          // 154 = 19*8+2, field 19, names.
          case 154: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 154);
            int i = this.names.length;
            String newArray[] = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.names, 0, newArray, 0, i);
            }
            this.names = newArray;
            for (; i < this.names.length - 1; ++i) {
              this.names[i] = _input_.G();
              _input_.H();
            }
            this.names[i] = _input_.G();
            break;
          }
          default: {
            if (b == null) {
              b = new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2.j(b, _input_, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Repeated strings use K per element plus tag bytes counted separately: 1 each for keys (tag
     * 10) and 2 each for tags (130) and names (154). For tags = {"a", "b"}, the tag bytes alone
     * add 2*2 = 4. Message lists and single fields use x, J, p, t and b with their field numbers,
     * as i does.
     */
    @Override
    public int b() {
      int size = 0;
      if (this.keys != null && this.keys.length > 0) {
        int dataSize = 0;
        for (String element : this.keys) {
          dataSize += CodedOutputByteBufferNano
            .K(element);
        }
        size += dataSize;
        size += 1 * this.keys.length;
      }
      if (this.props != null) {
        for (t0.a_2.a_3 element : this.props) {
          size += CodedOutputByteBufferNano
            .x(2, element);
        }
      }
      if (this.maps != null) {
        for (Pair element : this.maps) {
          size += CodedOutputByteBufferNano.x(3, element);
        }
      }
      if (this.rules != null) {
        for (Condition element : this.rules) {
          size += CodedOutputByteBufferNano.x(4, element);
        }
      }
      if (this.altRules != null) {
        for (Condition element : this.altRules) {
          size += CodedOutputByteBufferNano.x(5, element);
        }
      }
      if (this.extraRules != null) {
        for (Condition element : this.extraRules) {
          size += CodedOutputByteBufferNano.x(6, element);
        }
      }
      if (this.lists != null) {
        for (Indexes element : this.lists) {
          size += CodedOutputByteBufferNano.x(7, element);
        }
      }
      if (!this.key.equals("")) {
        size += CodedOutputByteBufferNano.J(9, this.key);
      }
      if (!this.label.equals("")) {
        size += CodedOutputByteBufferNano.J(10, this.label);
      }
      if (!this.type.equals("0")) {
        size += CodedOutputByteBufferNano.J(12, this.type);
      }
      if (!this.description.equals("")) {
        size += CodedOutputByteBufferNano.J(13, this.description);
      }
      if (this.meta != null) {
        size += CodedOutputByteBufferNano.x(14, this.meta);
      }
      // Same != 0.0F test as in i, so a weight that is not written is not counted either.
      if (this.weight != 0.0F) {
        size += CodedOutputByteBufferNano.p(15, this.weight);
      }
      if (this.tags != null && this.tags.length > 0) {
        int dataSize = 0;
        for (String element : this.tags) {
          dataSize += CodedOutputByteBufferNano
            .K(element);
        }
        size += dataSize;
        // 2, not 1, because tag 130 needs two varint bytes.
        size += 2 * this.tags.length;
      }
      if (this.level != 0) {
        size += CodedOutputByteBufferNano.t(17, this.level);
      }
      if (this.enabled) {
        size += CodedOutputByteBufferNano.b(18, this.enabled);
      }
      if (this.names != null && this.names.length > 0) {
        int dataSize = 0;
        for (String element : this.names) {
          dataSize += CodedOutputByteBufferNano
            .K(element);
        }
        size += dataSize;
        size += 2 * this.names.length;
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(b);
      a = size;
      return size;
    }

    /**
     * Checks fields in declaration order, not wire order: Arrays.equals for every list, null-safe
     * equals for the strings and meta, and != for weight, enabled and level.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Resource)) {
        return false;
      }
      Resource other = (Resource) o;
      if (!Arrays.equals(this.names, other.names)) {
        return false;
      }
      if (!Arrays.equals(this.keys, other.keys)) {
        return false;
      }
      if (!Arrays.equals(this.props, other.props)) {
        return false;
      }
      if (!Arrays.equals(this.maps, other.maps)) {
        return false;
      }
      if (!Arrays.equals(this.rules, other.rules)) {
        return false;
      }
      if (!Arrays.equals(this.altRules, other.altRules)) {
        return false;
      }
      if (!Arrays.equals(this.extraRules, other.extraRules)) {
        return false;
      }
      if (!Arrays.equals(this.lists, other.lists)) {
        return false;
      }
      if (this.key == null) {
        if (other.key != null) {
          return false;
        }
      } else if (!this.key.equals(other.key)) {
        return false;
      }
      if (this.label == null) {
        if (other.label != null) {
          return false;
        }
      } else if (!this.label.equals(other.label)) {
        return false;
      }
      if (this.type == null) {
        if (other.type != null) {
          return false;
        }
      } else if (!this.type.equals(other.type)) {
        return false;
      }
      if (this.description == null) {
        if (other.description != null) {
          return false;
        }
      } else if (!this.description.equals(other.description)) {
        return false;
      }
      if (this.meta == null) {
        if (other.meta != null) {
          return false;
        }
      } else if (!this.meta.equals(other.meta)) {
        return false;
      }
      if (this.weight != other.weight) {
        return false;
      }
      if (this.enabled != other.enabled) {
        return false;
      }
      if (!Arrays.equals(this.tags, other.tags)) {
        return false;
      }
      if (this.level != other.level) {
        return false;
      }
      return b == null ? other.b == null : b.equals(other.b);
    }

    /**
     * Folds fields in the same declaration order as equals, with each list following the null and
     * empty rule of the other hashCode methods.
     */
    @Override
    public int hashCode() {
      int result = 17;
      if (this.names != null) {
        for (int i = 0; i < this.names.length; ++i) {
          result = 31 * result + (this.names[i] == null ? 0 : this.names[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.keys != null) {
        for (int i = 0; i < this.keys.length; ++i) {
          result = 31 * result + (this.keys[i] == null ? 0 : this.keys[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.props != null) {
        for (int i = 0; i < this.props.length; ++i) {
          result = 31 * result + (this.props[i] == null ? 0 : this.props[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.maps != null) {
        for (int i = 0; i < this.maps.length; ++i) {
          result = 31 * result + (this.maps[i] == null ? 0 : this.maps[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.rules != null) {
        for (int i = 0; i < this.rules.length; ++i) {
          result = 31 * result + (this.rules[i] == null ? 0 : this.rules[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.altRules != null) {
        for (int i = 0; i < this.altRules.length; ++i) {
          result = 31 * result + (this.altRules[i] == null ? 0 : this.altRules[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.extraRules != null) {
        for (int i = 0; i < this.extraRules.length; ++i) {
          result = 31 * result + (this.extraRules[i] == null ? 0 : this.extraRules[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.lists != null) {
        for (int i = 0; i < this.lists.length; ++i) {
          result = 31 * result + (this.lists[i] == null ? 0 : this.lists[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      result = 31 * result + (this.key == null ? 0 : this.key.hashCode());
      result = 31 * result + (this.label == null ? 0 : this.label.hashCode());
      result = 31 * result + (this.type == null ? 0 : this.type.hashCode());
      result = 31 * result + (this.description == null ? 0 : this.description.hashCode());
      result = 31 * result + (this.meta == null ? 0 : this.meta.hashCode());
      // Float.floatToIntBits turns weight into its IEEE 754 bit pattern as an int, so a weight of
      // 0.0F adds 0.
      result = 31 * result + Float.floatToIntBits(this.weight);
      result = 31 * result + (this.enabled ? 1 : 2);
      if (this.tags != null) {
        for (int i = 0; i < this.tags.length; ++i) {
          result = 31 * result + (this.tags[i] == null ? 0 : this.tags[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      result = 31 * result + this.level;
      result = 31 * result + (b == null ? 0 : b.hashCode());
      return result;
    }

    /**
     * type goes back to ZERO, the same "0" as its initializer; every list returns to its shared
     * default array.
     */
    public final Resource clear() {
      this.names = com.google.tagmanager.protobuf.nano.h_2.u;
      this.keys = com.google.tagmanager.protobuf.nano.h_2.u;
      this.props = t0.a_2.a_3.p;
      this.maps = Pair.EMPTY;
      this.rules = Condition.EMPTY;
      this.altRules = Condition.EMPTY;
      this.extraRules = Condition.EMPTY;
      this.lists = Indexes.EMPTY;
      this.key = "";
      this.label = "";
      this.type = ZERO;
      this.description = "";
      this.meta = null;
      this.weight = 0;
      this.enabled = false;
      this.tags = com.google.tagmanager.protobuf.nano.h_2.u;
      this.level = 0;
      b = null;
      a = -1;

      return this;
    }

    public static Resource parseFrom(com.google.tagmanager.protobuf.nano.a_2 input)
        throws IOException {
      return new Resource().c(input);
    }

    public static Resource parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(new Resource(), data);
    }

  }

  /**
   * Small message of three ints under fields 1 to 3; a Resource holds at most one, under field 14.
   */
  public static final class Meta extends com.google.tagmanager.protobuf.nano.b_2 {
    /**
     * Its values, 1, 2 and 3, are exactly the ones c keeps for mode.
     */
    public interface Mode {
      public static final int ONE = 1, TWO = 2, THREE = 3;
    }
    public static final Meta[] EMPTY = new Meta[0];

    /**
     * Default 1 is skipped by i and b, and it is also what c substitutes for values it does not
     * accept.
     */
    public int mode = 1;
    public int count = 0;
    public int index = 0;

    /**
     * Each field is written only when it differs from its default: mode from 1, count and index
     * from 0.
     */
    @Override
    public void i(CodedOutputByteBufferNano output) throws IOException {
      if (this.mode != 1) {
        output.n0(1, this.mode);
      }
      if (this.count != 0) {
        output.n0(2, this.count);
      }
      if (this.index != 0) {
        output.n0(3, this.index);
      }
      com.google.tagmanager.protobuf.nano.h_2.l(b, output);
    }

    @Override
    public Meta c(com.google.tagmanager.protobuf.nano.a_2 _input_)
        throws IOException {
      while (true) {
        int tag = _input_.H();
        switch (tag) {
          case 0:
            return this;
          // 8 = 1*8+0. A mode of 0 or 4 read from input becomes 1, and because i skips 1, writing
          // the message again leaves field 1 out entirely.
          case 8: {
            int value = _input_.t();
            switch (value) {
              case 1:
              case 2:
              case 3:
                this.mode = value;
                break;
              default:
                this.mode = 1;
                break;
            }
            break;
          }
          // 16 = 2*8 and 24 = 3*8: count and index, where the last value read is kept.
          case 16: {
            this.count = _input_.t();
            break;
          }
          case 24: {
            this.index = _input_.t();
            break;
          }
          default: {
            if (b == null) {
              b = new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2.j(b, _input_, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Uses the same three default tests as i, so a fresh Meta adds only h_2.a(b).
     */
    @Override
    public int b() {
      int size = 0;
      if (this.mode != 1) {
        size += CodedOutputByteBufferNano.t(1, this.mode);
      }
      if (this.count != 0) {
        size += CodedOutputByteBufferNano.t(2, this.count);
      }
      if (this.index != 0) {
        size += CodedOutputByteBufferNano.t(3, this.index);
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(b);
      a = size;
      return size;
    }

    /**
     * All three ints are compared with !=, then b.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Meta)) {
        return false;
      }
      Meta other = (Meta) o;
      if (this.mode != other.mode) {
        return false;
      }
      if (this.count != other.count) {
        return false;
      }
      if (this.index != other.index) {
        return false;
      }
      return b == null ? other.b == null : b.equals(other.b);
    }

    /**
     * Each int adds its raw value. A fresh Meta with b null gives 17*31+1 = 528, 528*31 = 16368,
     * 16368*31 = 507408, then 507408*31 = 15729648.
     */
    @Override
    public int hashCode() {
      int result = 17;
      result = 31 * result + this.mode;
      result = 31 * result + this.count;
      result = 31 * result + this.index;
      result = 31 * result + (b == null ? 0 : b.hashCode());
      return result;
    }

    /**
     * mode returns to 1, not 0, matching its initializer.
     */
    public final Meta clear() {
      this.mode = 1;
      this.count = 0;
      this.index = 0;
      b = null;
      a = -1;

      return this;
    }

    public static Meta parseFrom(com.google.tagmanager.protobuf.nano.a_2 input)
        throws IOException {
      return new Meta().c(input);
    }

    public static Meta parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(new Meta(), data);
    }

  }

  /**
   * Ten repeated int lists under fields 1 to 10. Each follows the same pattern as the lists in
   * Extension: append on parse, one write per element, and one tag byte per element when sizing.
   */
  public static final class Indexes extends com.google.tagmanager.protobuf.nano.b_2 {
    public static final Indexes[] EMPTY = new Indexes[0];

    /**
     * Every list starts as the shared h_2.p, which parsing only copies from.
     */
    public int first[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int second[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int third[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int fourth[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int fifth[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int sixth[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int seventh[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int eighth[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int ninth[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int tenth[] = com.google.tagmanager.protobuf.nano.h_2.p;

    /**
     * Writes each list fully before the next, in field order 1 to 10. An element of 0 is still
     * written, since only the array is checked, not each value.
     */
    @Override
    public void i(CodedOutputByteBufferNano output) throws IOException {
      if (this.first != null) {
        for (int element : this.first) {
          output.n0(1, element);
        }
      }
      if (this.second != null) {
        for (int element : this.second) {
          output.n0(2, element);
        }
      }
      if (this.third != null) {
        for (int element : this.third) {
          output.n0(3, element);
        }
      }
      if (this.fourth != null) {
        for (int element : this.fourth) {
          output.n0(4, element);
        }
      }
      if (this.fifth != null) {
        for (int element : this.fifth) {
          output.n0(5, element);
        }
      }
      if (this.sixth != null) {
        for (int element : this.sixth) {
          output.n0(6, element);
        }
      }
      if (this.seventh != null) {
        for (int element : this.seventh) {
          output.n0(7, element);
        }
      }
      if (this.eighth != null) {
        for (int element : this.eighth) {
          output.n0(8, element);
        }
      }
      if (this.ninth != null) {
        for (int element : this.ninth) {
          output.n0(9, element);
        }
      }
      if (this.tenth != null) {
        for (int element : this.tenth) {
          output.n0(10, element);
        }
      }
      com.google.tagmanager.protobuf.nano.h_2.l(b, output);
    }

    /**
     * Tags run 8, 16, … 80, field n as a varint being n*8. A run for one list never touches the
     * other nine, and each list grows by appending.
     */
    @Override
    public Indexes c(com.google.tagmanager.protobuf.nano.a_2 _input_)
        throws IOException {
      while (true) {
        int tag = _input_.H();
        switch (tag) {
          case 0:
            return this;
          case 8: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 8);
            int i = this.first.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.first, 0, newArray, 0, i);
            }
            this.first = newArray;
            for (; i < this.first.length - 1; ++i) {
              this.first[i] = _input_.t();
              _input_.H();
            }
            this.first[i] = _input_.t();
            break;
          }
          case 16: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 16);
            int i = this.second.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.second, 0, newArray, 0, i);
            }
            this.second = newArray;
            for (; i < this.second.length - 1; ++i) {
              this.second[i] = _input_.t();
              _input_.H();
            }
            this.second[i] = _input_.t();
            break;
          }
          case 24: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 24);
            int i = this.third.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.third, 0, newArray, 0, i);
            }
            this.third = newArray;
            for (; i < this.third.length - 1; ++i) {
              this.third[i] = _input_.t();
              _input_.H();
            }
            this.third[i] = _input_.t();
            break;
          }
          case 32: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 32);
            int i = this.fourth.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.fourth, 0, newArray, 0, i);
            }
            this.fourth = newArray;
            for (; i < this.fourth.length - 1; ++i) {
              this.fourth[i] = _input_.t();
              _input_.H();
            }
            this.fourth[i] = _input_.t();
            break;
          }
          case 40: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 40);
            int i = this.fifth.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.fifth, 0, newArray, 0, i);
            }
            this.fifth = newArray;
            for (; i < this.fifth.length - 1; ++i) {
              this.fifth[i] = _input_.t();
              _input_.H();
            }
            this.fifth[i] = _input_.t();
            break;
          }
          case 48: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 48);
            int i = this.sixth.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.sixth, 0, newArray, 0, i);
            }
            this.sixth = newArray;
            for (; i < this.sixth.length - 1; ++i) {
              this.sixth[i] = _input_.t();
              _input_.H();
            }
            this.sixth[i] = _input_.t();
            break;
          }
          case 56: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 56);
            int i = this.seventh.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.seventh, 0, newArray, 0, i);
            }
            this.seventh = newArray;
            for (; i < this.seventh.length - 1; ++i) {
              this.seventh[i] = _input_.t();
              _input_.H();
            }
            this.seventh[i] = _input_.t();
            break;
          }
          case 64: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 64);
            int i = this.eighth.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.eighth, 0, newArray, 0, i);
            }
            this.eighth = newArray;
            for (; i < this.eighth.length - 1; ++i) {
              this.eighth[i] = _input_.t();
              _input_.H();
            }
            this.eighth[i] = _input_.t();
            break;
          }
          case 72: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 72);
            int i = this.ninth.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.ninth, 0, newArray, 0, i);
            }
            this.ninth = newArray;
            for (; i < this.ninth.length - 1; ++i) {
              this.ninth[i] = _input_.t();
              _input_.H();
            }
            this.ninth[i] = _input_.t();
            break;
          }
          // 80 = 10*8 is still below 128, so tenth's tags also take one byte, as b counts.
          case 80: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 80);
            int i = this.tenth.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.tenth, 0, newArray, 0, i);
            }
            this.tenth = newArray;
            for (; i < this.tenth.length - 1; ++i) {
              this.tenth[i] = _input_.t();
              _input_.H();
            }
            this.tenth[i] = _input_.t();
            break;
          }
          default: {
            if (b == null) {
              b = new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2.j(b, _input_, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Each list adds the sum of u over its elements plus 1 per element. One byte per tag holds for
     * all ten fields, because the largest tag, 80, is below 128.
     */
    @Override
    public int b() {
      int size = 0;
      if (this.first != null && this.first.length > 0) {
        int dataSize = 0;
        for (int element : this.first) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.first.length;
      }
      if (this.second != null && this.second.length > 0) {
        int dataSize = 0;
        for (int element : this.second) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.second.length;
      }
      if (this.third != null && this.third.length > 0) {
        int dataSize = 0;
        for (int element : this.third) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.third.length;
      }
      if (this.fourth != null && this.fourth.length > 0) {
        int dataSize = 0;
        for (int element : this.fourth) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.fourth.length;
      }
      if (this.fifth != null && this.fifth.length > 0) {
        int dataSize = 0;
        for (int element : this.fifth) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.fifth.length;
      }
      if (this.sixth != null && this.sixth.length > 0) {
        int dataSize = 0;
        for (int element : this.sixth) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.sixth.length;
      }
      if (this.seventh != null && this.seventh.length > 0) {
        int dataSize = 0;
        for (int element : this.seventh) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.seventh.length;
      }
      if (this.eighth != null && this.eighth.length > 0) {
        int dataSize = 0;
        for (int element : this.eighth) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.eighth.length;
      }
      if (this.ninth != null && this.ninth.length > 0) {
        int dataSize = 0;
        for (int element : this.ninth) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.ninth.length;
      }
      if (this.tenth != null && this.tenth.length > 0) {
        int dataSize = 0;
        for (int element : this.tenth) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.tenth.length;
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(b);
      a = size;
      return size;
    }

    /**
     * The ten lists are compared in order with Arrays.equals; a null list differs from an empty
     * one.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Indexes)) {
        return false;
      }
      Indexes other = (Indexes) o;
      if (!Arrays.equals(this.first, other.first)) {
        return false;
      }
      if (!Arrays.equals(this.second, other.second)) {
        return false;
      }
      if (!Arrays.equals(this.third, other.third)) {
        return false;
      }
      if (!Arrays.equals(this.fourth, other.fourth)) {
        return false;
      }
      if (!Arrays.equals(this.fifth, other.fifth)) {
        return false;
      }
      if (!Arrays.equals(this.sixth, other.sixth)) {
        return false;
      }
      if (!Arrays.equals(this.seventh, other.seventh)) {
        return false;
      }
      if (!Arrays.equals(this.eighth, other.eighth)) {
        return false;
      }
      if (!Arrays.equals(this.ninth, other.ninth)) {
        return false;
      }
      if (!Arrays.equals(this.tenth, other.tenth)) {
        return false;
      }
      return b == null ? other.b == null : b.equals(other.b);
    }

    /**
     * The ten lists feed one running result with no marker between them, so the hash depends on
     * the concatenated elements and on which lists are null. A null list acts like one extra
     * element of 0.
     */
    @Override
    public int hashCode() {
      int result = 17;
      if (this.first != null) {
        for (int i = 0; i < this.first.length; ++i) {
          result = 31 * result + this.first[i];
        }
      } else {
        result = 31 * result;
      }
      if (this.second != null) {
        for (int i = 0; i < this.second.length; ++i) {
          result = 31 * result + this.second[i];
        }
      } else {
        result = 31 * result;
      }
      if (this.third != null) {
        for (int i = 0; i < this.third.length; ++i) {
          result = 31 * result + this.third[i];
        }
      } else {
        result = 31 * result;
      }
      if (this.fourth != null) {
        for (int i = 0; i < this.fourth.length; ++i) {
          result = 31 * result + this.fourth[i];
        }
      } else {
        result = 31 * result;
      }
      if (this.fifth != null) {
        for (int i = 0; i < this.fifth.length; ++i) {
          result = 31 * result + this.fifth[i];
        }
      } else {
        result = 31 * result;
      }
      if (this.sixth != null) {
        for (int i = 0; i < this.sixth.length; ++i) {
          result = 31 * result + this.sixth[i];
        }
      } else {
        result = 31 * result;
      }
      if (this.seventh != null) {
        for (int i = 0; i < this.seventh.length; ++i) {
          result = 31 * result + this.seventh[i];
        }
      } else {
        result = 31 * result;
      }
      if (this.eighth != null) {
        for (int i = 0; i < this.eighth.length; ++i) {
          result = 31 * result + this.eighth[i];
        }
      } else {
        result = 31 * result;
      }
      if (this.ninth != null) {
        for (int i = 0; i < this.ninth.length; ++i) {
          result = 31 * result + this.ninth[i];
        }
      } else {
        result = 31 * result;
      }
      if (this.tenth != null) {
        for (int i = 0; i < this.tenth.length; ++i) {
          result = 31 * result + this.tenth[i];
        }
      } else {
        result = 31 * result;
      }
      result = 31 * result + (b == null ? 0 : b.hashCode());
      return result;
    }

    /**
     * All ten lists return to the shared default array.
     */
    public final Indexes clear() {
      this.first = com.google.tagmanager.protobuf.nano.h_2.p;
      this.second = com.google.tagmanager.protobuf.nano.h_2.p;
      this.third = com.google.tagmanager.protobuf.nano.h_2.p;
      this.fourth = com.google.tagmanager.protobuf.nano.h_2.p;
      this.fifth = com.google.tagmanager.protobuf.nano.h_2.p;
      this.sixth = com.google.tagmanager.protobuf.nano.h_2.p;
      this.seventh = com.google.tagmanager.protobuf.nano.h_2.p;
      this.eighth = com.google.tagmanager.protobuf.nano.h_2.p;
      this.ninth = com.google.tagmanager.protobuf.nano.h_2.p;
      this.tenth = com.google.tagmanager.protobuf.nano.h_2.p;
      b = null;
      a = -1;

      return this;
    }

    public static Indexes parseFrom(com.google.tagmanager.protobuf.nano.a_2 input)
        throws IOException {
      return new Indexes().c(input);
    }

    public static Indexes parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(new Indexes(), data);
    }

  }

  /**
   * Two ints under fields 1 and 2; Resource keeps a list of these in maps, under field 3.
   */
  public static final class Pair extends com.google.tagmanager.protobuf.nano.b_2 {
    public static final Pair[] EMPTY = new Pair[0];

    public int first = 0;
    public int second = 0;

    /**
     * Both ints are written with no default check, so every encoded Pair carries both fields, even
     * when they are 0.
     */
    @Override
    public void i(CodedOutputByteBufferNano output) throws IOException {
      output.n0(1, this.first);
      output.n0(2, this.second);
      com.google.tagmanager.protobuf.nano.h_2.l(b, output);
    }

    /**
     * 8 = 1*8 and 16 = 2*8, both varints. The last value read for each field is the one kept.
     */
    @Override
    public Pair c(com.google.tagmanager.protobuf.nano.a_2 _input_)
        throws IOException {
      while (true) {
        int tag = _input_.H();
        switch (tag) {
          case 0:
            return this;
          case 8: {
            this.first = _input_.t();
            break;
          }
          case 16: {
            this.second = _input_.t();
            break;
          }
          default: {
            if (b == null) {
              b = new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2.j(b, _input_, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Counts both fields unconditionally, matching i.
     */
    @Override
    public int b() {
      int size = 0;
      size += CodedOutputByteBufferNano.t(1, this.first);
      size += CodedOutputByteBufferNano.t(2, this.second);
      size += com.google.tagmanager.protobuf.nano.h_2.a(b);
      a = size;
      return size;
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Pair)) {
        return false;
      }
      Pair other = (Pair) o;
      if (this.first != other.first) {
        return false;
      }
      if (this.second != other.second) {
        return false;
      }
      return b == null ? other.b == null : b.equals(other.b);
    }

    /**
     * Pair with first = 1, second = 2 and b null: 17*31+1 = 528, 528*31+2 = 16370, then 16370*31+0
     * = 507470.
     */
    @Override
    public int hashCode() {
      int result = 17;
      result = 31 * result + this.first;
      result = 31 * result + this.second;
      result = 31 * result + (b == null ? 0 : b.hashCode());
      return result;
    }

    /**
     * Both ints return to 0; b and a are reset.
     */
    public final Pair clear() {
      this.first = 0;
      this.second = 0;
      b = null;
      a = -1;

      return this;
    }

    public static Pair parseFrom(com.google.tagmanager.protobuf.nano.a_2 input)
        throws IOException {
      return new Pair().c(input);
    }

    public static Pair parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(new Pair(), data);
    }

  }

  /**
   * Message with the flag strict under field 1, kind under field 2, repeated values under field 3,
   * level under field 4 and negated under field 6. No case reads field 5, so its tag goes to the
   * default branch. Resource holds three lists of these.
   */
  public static final class Condition extends com.google.tagmanager.protobuf.nano.b_2 {
    public static final Condition[] EMPTY = new Condition[0];

    public int values[] = com.google.tagmanager.protobuf.nano.h_2.p;
    public int kind = 0;
    public int level = 0;
    public boolean negated = false;
    public boolean strict = false;

    /**
     * kind is written every time; the other fields are written only when set. strict is declared
     * last but written first, as field 1.
     */
    @Override
    public void i(CodedOutputByteBufferNano output) throws IOException {
      if (this.strict) {
        output.V(1, this.strict);
      }
      output.n0(2, this.kind);
      if (this.values != null) {
        for (int element : this.values) {
          output.n0(3, element);
        }
      }
      if (this.level != 0) {
        output.n0(4, this.level);
      }
      if (this.negated) {
        output.V(6, this.negated);
      }
      com.google.tagmanager.protobuf.nano.h_2.l(b, output);
    }

    @Override
    public Condition c(com.google.tagmanager.protobuf.nano.a_2 _input_)
        throws IOException {
      while (true) {
        int tag = _input_.H();
        switch (tag) {
          case 0:
            return this;
          // 8 = 1*8+0, the flag strict.
          case 8: {
            this.strict = _input_.l();
            break;
          }
          case 16: {
            this.kind = _input_.t();
            break;
          }
          // 24 = 3*8+0; values grow by appending, like the other int lists.
          case 24: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
              .c(_input_, 24);
            int i = this.values.length;
            int newArray[] = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.values, 0, newArray, 0, i);
            }
            this.values = newArray;
            for (; i < this.values.length - 1; ++i) {
              this.values[i] = _input_.t();
              _input_.H();
            }
            this.values[i] = _input_.t();
            break;
          }
          case 32: {
            this.level = _input_.t();
            break;
          }
          // 48 = 6*8+0; 40 (field 5) has no case here.
          case 48: {
            this.negated = _input_.l();
            break;
          }
          default: {
            if (b == null) {
              b = new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2.j(b, _input_, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Mirrors i, counting kind unconditionally and values at 1 tag byte plus u per element.
     */
    @Override
    public int b() {
      int size = 0;
      if (this.strict) {
        size += CodedOutputByteBufferNano.b(1, this.strict);
      }
      size += CodedOutputByteBufferNano.t(2, this.kind);
      if (this.values != null && this.values.length > 0) {
        int dataSize = 0;
        for (int element : this.values) {
          dataSize += CodedOutputByteBufferNano
            .u(element);
        }
        size += dataSize;
        size += 1 * this.values.length;
      }
      if (this.level != 0) {
        size += CodedOutputByteBufferNano.t(4, this.level);
      }
      if (this.negated) {
        size += CodedOutputByteBufferNano.b(6, this.negated);
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(b);
      a = size;
      return size;
    }

    /**
     * Compares values with Arrays.equals and the scalars with !=, in declaration order rather than
     * wire order.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Condition)) {
        return false;
      }
      Condition other = (Condition) o;
      if (!Arrays.equals(this.values, other.values)) {
        return false;
      }
      if (this.kind != other.kind) {
        return false;
      }
      if (this.level != other.level) {
        return false;
      }
      if (this.negated != other.negated) {
        return false;
      }
      if (this.strict != other.strict) {
        return false;
      }
      return b == null ? other.b == null : b.equals(other.b);
    }

    /**
     * Both flags add 1 or 2, so swapping negated and strict, true and false against false and
     * true, folds 1 then 2 against 2 then 1 and gives different hashes.
     */
    @Override
    public int hashCode() {
      int result = 17;
      if (this.values != null) {
        for (int i = 0; i < this.values.length; ++i) {
          result = 31 * result + this.values[i];
        }
      } else {
        result = 31 * result;
      }
      result = 31 * result + this.kind;
      result = 31 * result + this.level;
      result = 31 * result + (this.negated ? 1 : 2);
      result = 31 * result + (this.strict ? 1 : 2);
      result = 31 * result + (b == null ? 0 : b.hashCode());
      return result;
    }

    /**
     * values returns to h_2.p, the ints to 0 and both flags to false.
     */
    public final Condition clear() {
      this.values = com.google.tagmanager.protobuf.nano.h_2.p;
      this.kind = 0;
      this.level = 0;
      this.negated = false;
      this.strict = false;
      b = null;
      a = -1;

      return this;
    }

    public static Condition parseFrom(com.google.tagmanager.protobuf.nano.a_2 input)
        throws IOException {
      return new Condition().c(input);
    }

    public static Condition parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(new Condition(), data);
    }

  }

}
