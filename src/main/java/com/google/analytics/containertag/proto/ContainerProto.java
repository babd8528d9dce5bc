/*
 * Defines the nested message types of a container and how each one is written to, sized for and
 * read from the protocol buffer wire format. Container holds Tags; a Tag holds a Resource and a
 * Value; Resource and Value each hold a Block and Entries; a Block holds Rules and Entries; Rules
 * and Entries carry Parameters and TypeSystem.TypedValue objects. Every class follows one pattern:
 * clear() resets the fields, i() writes them, b() computes the matching byte count, c() reads tags
 * in a loop, and parseFrom builds a fresh instance. In every class, equals and hashCode walk the
 * same fields, including the list kept in b.
 */
package com.google.analytics.containertag.proto;

import com.google.tagmanager.protobuf.nano.CodedOutputByteBufferNano;

import java.util.ArrayList;
import java.util.Arrays;

import typesystem.TypeSystem;

/**
 * Acts only as a namespace for the nested message classes: it declares no methods of its own, so
 * every type below is reached as ContainerProto.X.
 */
public interface ContainerProto {
  /**
   * Pairs an optional Block, field 1, with a repeated list of Entry, field 2. A Tag holds one
   * Value as its field 7.
   */
  public final static class Value extends com.google.tagmanager.protobuf.nano.b_2 {

    /**
     * Shared zero-length array: it has no slots that could be written, so a single instance can
     * stand for every empty Value list.
     */
    public static final Value[] EMPTY_ARRAY = new Value[0];

    // optional Block block = 1;
    public Block block = null;

    // repeated Entry entries = 2;
    public Entry[] entries = com.google.analytics.containertag.proto.ContainerProto.Entry.EMPTY_ARRAY
    ;

    public Value() {
      super();
    }

    /**
     * Restores each field to its initializer value, drops whatever list the default branch of c()
     * put in b, and sets a to -1, a value that b() later overwrites with a computed size.
     * Returning this allows calls to be chained after construction.
     */
    public final Value clear() {
      block = null;
      entries = Entry.EMPTY_ARRAY;
      b = null;
      a = -1;
      return this;
    }

    /**
     * Writes field 1, then each entry as field 2 in array order, and finally passes b and the
     * output to h_2.l, so anything kept in b comes after the known fields. Field order here is
     * ascending field number.
     */
    @Override
    public void i(com.google.tagmanager.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.block != null) {
        output.r0(1, this.block);
      }
      // Both a null array set by a caller and the zero-length default emit nothing; the null check
      // keeps a nulled field from throwing.
      if (this.entries != null && this.entries.length > 0) {
        for (int i = 0; i < this.entries.length; i++) {
          Entry element = this.entries[i];
          output.r0(2, element);
        }
      }
      com.google.tagmanager.protobuf.nano.h_2.l(this.b, output);
    }

    /**
     * Adds up a share for each field under exactly the same conditions that i() uses, with x for
     * each message, and adds h_2.a for b. It stores the total in a and also returns it. Any field
     * added to or removed from i() must change here in step, or the size and the bytes written
     * will disagree.
     */
    @Override
    public int b() {
      int size = 0;
      if (this.block != null) {
        size += CodedOutputByteBufferNano.x(1, this.block);
      }
      if (this.entries != null && this.entries.length > 0) {
        for (int i = 0; i < this.entries.length; i++) {
          Entry element = this.entries[i];
          size += CodedOutputByteBufferNano.x(2, element);
        }
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(this.b);
      a = size;
      return size;
    }

    /**
     * Fills this object in place by reading tags until a zero tag arrives or h_2.j returns false.
     * A tag is the field number shifted left three bits, ORed with the wire type: 10 is field 1
     * and 18 is field 2, both with wire type 2, length-delimited.
     */
    @Override
    public Value c(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      while (true) {
        int tag = input.H();
        switch (tag) {
          // Field number 0 is never valid in the protocol buffer format, so a zero tag ends the
          // message and returns what has been read so far.
          case 0:
            return this;
          // Each occurrence builds a new Block, so if field 1 appears twice the later block
          // replaces the earlier one instead of merging into it.
          case 10: {
            this.block = new Block();
            input.v(this.block);
            break;
          }
          // The repeated field grows rather than being replaced. Existing entries are copied to
          // the front of a larger array, so later occurrences of field 2 in the same stream append
          // to earlier ones.
          case 18: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
                .c(input, 18);
            // A null array set by a caller counts as empty here, so appending to it does not fail.
            int i = this.entries == null ? 0 : this.entries.length;
            Entry[] newArray =
                new Entry[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.entries, 0, newArray, 0, i);
            }
            this.entries = newArray;
            // Every element except the last is followed by a call to H, but the last is not,
            // because the loop at the top of c() calls H itself. Example: with 2 existing entries
            // and a count of 3, the array grows to 5, slots 0 and 1 are copied, slots 2 and 3 are
            // read in this loop and slot 4 is read after it.
            for (; i < this.entries.length - 1; i++) {
              this.entries[i] = new Entry();
              input.v(this.entries[i]);
              input.H();
            }
            this.entries[i] = new Entry();
            input.v(this.entries[i]);
            break;
          }
          // Any tag without a case arrives here, including a known field number sent with another
          // wire type, such as 8, which is field 1 as a varint. b is created on first use, before
          // h_2.j is given it along with the tag. A false result stops parsing and returns the
          // object as it stands.
          default: {
            if (this.b == null) {
              this.b =
                new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2
                .j(this.b, input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Always starts from a new Value, so no state from an earlier object can leak into the result;
     * the bytes and that instance go to e_2.d.
     */
    public static Value parseFrom(byte[] data)
        throws com.google.tagmanager.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(
          new Value(), data);
    }

    /**
     * Reads from an a_2 the caller supplies, using c() on a fresh instance, so it stops on the
     * same conditions as c(): a zero tag or a false result from h_2.j.
     */
    public static Value parseFrom(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      return new Value().c(input);
    }

    /**
     * Compares fields in declaration order and returns at the first difference. block uses
     * Block.equals; entries use Arrays.equals, which is element-wise and position-sensitive, and
     * treats a null array as equal only to another null. b is compared last, so two messages that
     * differ only in whether b is null or set are unequal.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Value)) {
        return false;
      }
      Value other = (Value) o;
      if (this.block == null) {
        if (other.block != null) {
          return false;
        }
      } else if (!this.block.equals(other.block)) {
        return false;
      }
      if (!Arrays.equals(this.entries, other.entries)) {
        return false;
      }
      if (this.b == null) {
        if (other.b != null) {
          return false;
        }
      } else if (!this.b.equals(other.b)) {
        return false;
      }
      return true;
    }

    /**
     * Folds the same fields that equals checks into one running value, starting at 17 and
     * multiplying by 31 before each field. With block null: 31*17 + 0 = 527.
     */
    @Override
    public int hashCode() {
      int result = 17;
      // Worked example: an empty entries array adds nothing and leaves 527, while a null array
      // turns it into 527*31 = 16337. This matches equals, which also separates null from empty.
      result = 31 * result + (block == null ? 0 : this.block.hashCode());
      // each element of a present array folds into the hash; a null array adds one factor of 31
      if (this.entries != null) {
        for (int i = 0; i < this.entries.length; i++) {
          result = 31 * result
              + (this.entries[i] == null ? 0 : this.entries[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      result = 31 * result + (this.b == null ? 0 : this.b.hashCode());
      return result;
    }
  }

  /**
   * Holds six repeated Entry lists, fields 1 to 6, grouped by their names into positive and
   * negative conditions, actions and blocks. It also holds an optional TypedValue as field 7.
   * Block keeps its Rules as field 1.
   */
  public final static class Rule extends com.google.tagmanager.protobuf.nano.b_2 {

    public static final Rule[] EMPTY_ARRAY = new Rule[0];

    // repeated Entry positive_conditions = 1;
    public Entry[] positiveConditions = com.google.analytics.containertag.proto.ContainerProto.Entry.EMPTY_ARRAY
    ;

    // repeated Entry negative_conditions = 2;
    public Entry[] negativeConditions =
            com.google.analytics.containertag.proto.ContainerProto.Entry.EMPTY_ARRAY
    ;

    // repeated Entry positive_actions = 3;
    public Entry[] positiveActions = com.google.analytics.containertag.proto.ContainerProto.Entry.EMPTY_ARRAY
    ;

    // repeated Entry negative_actions = 4;
    public Entry[] negativeActions = com.google.analytics.containertag.proto.ContainerProto.Entry.EMPTY_ARRAY
    ;

    // repeated Entry positive_blocks = 5;
    public Entry[] positiveBlocks = com.google.analytics.containertag.proto.ContainerProto.Entry.EMPTY_ARRAY
    ;

    // repeated Entry negative_blocks = 6;
    public Entry[] negativeBlocks = com.google.analytics.containertag.proto.ContainerProto.Entry.EMPTY_ARRAY
    ;

    // optional TypedValue value = 7;
    public TypeSystem.TypedValue value = null;

    public Rule() {
      super();
    }

    /**
     * All six lists take one local reference to Entry.EMPTY_ARRAY. value and b go back to null and
     * a goes back to -1, as in the other classes.
     */
    public final Rule clear() {
      Entry[] empty = Entry.EMPTY_ARRAY;
      positiveConditions = empty;
      negativeConditions = empty;
      positiveActions = empty;
      negativeActions = empty;
      positiveBlocks = empty;
      negativeBlocks = empty;
      value = null;
      b = null;
      a = -1;
      return this;
    }

    /**
     * Writes the lists in field-number order 1 to 6, each element in array order, then value as
     * field 7 and b last through h_2.l. Because each loop finishes before the next starts, the
     * elements of a list stay together on the wire.
     */
    @Override
    public void i(com.google.tagmanager.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.positiveConditions != null && this.positiveConditions.length > 0) {
        for (int i = 0; i < this.positiveConditions.length; i++) {
          Entry element = this.positiveConditions[i];
          output.r0(1, element);
        }
      }
      if (this.negativeConditions != null && this.negativeConditions.length > 0) {
        for (int i = 0; i < this.negativeConditions.length; i++) {
          Entry element = this.negativeConditions[i];
          output.r0(2, element);
        }
      }
      if (this.positiveActions != null && this.positiveActions.length > 0) {
        for (int i = 0; i < this.positiveActions.length; i++) {
          Entry element = this.positiveActions[i];
          output.r0(3, element);
        }
      }
      if (this.negativeActions != null && this.negativeActions.length > 0) {
        for (int i = 0; i < this.negativeActions.length; i++) {
          Entry element = this.negativeActions[i];
          output.r0(4, element);
        }
      }
      if (this.positiveBlocks != null && this.positiveBlocks.length > 0) {
        for (int i = 0; i < this.positiveBlocks.length; i++) {
          Entry element = this.positiveBlocks[i];
          output.r0(5, element);
        }
      }
      if (this.negativeBlocks != null && this.negativeBlocks.length > 0) {
        for (int i = 0; i < this.negativeBlocks.length; i++) {
          Entry element = this.negativeBlocks[i];
          output.r0(6, element);
        }
      }
      if (this.value != null) {
        output.r0(7, this.value);
      }
      com.google.tagmanager.protobuf.nano.h_2.l(this.b, output);
    }

    /**
     * Mirrors i() field for field. For example, with two positive conditions and a value set, x is
     * called three times, twice with field 1 and once with field 7, before h_2.a adds b's share.
     */
    @Override
    public int b() {
      int size = 0;
      if (this.positiveConditions != null && this.positiveConditions.length > 0) {
        for (int i = 0; i < this.positiveConditions.length; i++) {
          Entry element = this.positiveConditions[i];
          size += CodedOutputByteBufferNano.x(1, element);
        }
      }
      if (this.negativeConditions != null && this.negativeConditions.length > 0) {
        for (int i = 0; i < this.negativeConditions.length; i++) {
          Entry element = this.negativeConditions[i];
          size += CodedOutputByteBufferNano.x(2, element);
        }
      }
      if (this.positiveActions != null && this.positiveActions.length > 0) {
        for (int i = 0; i < this.positiveActions.length; i++) {
          Entry element = this.positiveActions[i];
          size += CodedOutputByteBufferNano.x(3, element);
        }
      }
      if (this.negativeActions != null && this.negativeActions.length > 0) {
        for (int i = 0; i < this.negativeActions.length; i++) {
          Entry element = this.negativeActions[i];
          size += CodedOutputByteBufferNano.x(4, element);
        }
      }
      if (this.positiveBlocks != null && this.positiveBlocks.length > 0) {
        for (int i = 0; i < this.positiveBlocks.length; i++) {
          Entry element = this.positiveBlocks[i];
          size += CodedOutputByteBufferNano.x(5, element);
        }
      }
      if (this.negativeBlocks != null && this.negativeBlocks.length > 0) {
        for (int i = 0; i < this.negativeBlocks.length; i++) {
          Entry element = this.negativeBlocks[i];
          size += CodedOutputByteBufferNano.x(6, element);
        }
      }
      if (this.value != null) {
        size += CodedOutputByteBufferNano.x(7, this.value);
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(this.b);
      a = size;
      return size;
    }

    /**
     * Tags 10, 18, 26, 34, 42 and 50 are fields 1 to 6 with wire type 2, and each grows its own
     * list; 58 is field 7. The six list cases differ only in which array they grow, so a change to
     * the append logic has to be made in all six.
     */
    @Override
    public Rule c(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      while (true) {
        int tag = input.H();
        switch (tag) {
          case 0:
            return this;
          // Starting from the empty default, i is 0 and nothing is copied. A count of 1 skips the
          // loop and reads straight into slot 0.
          case 10: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
                .c(input, 10);
            int i = this.positiveConditions == null ? 0 : this.positiveConditions.length;
            Entry[] newArray =
                new Entry[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.positiveConditions, 0, newArray, 0, i);
            }
            this.positiveConditions = newArray;
            for (; i < this.positiveConditions.length - 1; i++) {
              this.positiveConditions[i] = new Entry();
              input.v(this.positiveConditions[i]);
              // The value H returns is not checked. The next pass of the loop, or the read after
              // it, fills the next slot with whatever message follows.
              input.H();
            }
            this.positiveConditions[i] = new Entry();
            input.v(this.positiveConditions[i]);
            break;
          }
          case 18: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
                .c(input, 18);
            int i = this.negativeConditions == null ? 0 : this.negativeConditions.length;
            Entry[] newArray =
                new Entry[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.negativeConditions, 0, newArray, 0, i);
            }
            this.negativeConditions = newArray;
            for (; i < this.negativeConditions.length - 1; i++) {
              this.negativeConditions[i] = new Entry();
              input.v(this.negativeConditions[i]);
              input.H();
            }
            this.negativeConditions[i] = new Entry();
            input.v(this.negativeConditions[i]);
            break;
          }
          case 26: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
                .c(input, 26);
            int i = this.positiveActions == null ? 0 : this.positiveActions.length;
            Entry[] newArray =
                new Entry[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.positiveActions, 0, newArray, 0, i);
            }
            this.positiveActions = newArray;
            for (; i < this.positiveActions.length - 1; i++) {
              this.positiveActions[i] = new Entry();
              input.v(this.positiveActions[i]);
              input.H();
            }
            this.positiveActions[i] = new Entry();
            input.v(this.positiveActions[i]);
            break;
          }
          case 34: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
                .c(input, 34);
            int i = this.negativeActions == null ? 0 : this.negativeActions.length;
            Entry[] newArray =
                new Entry[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.negativeActions, 0, newArray, 0, i);
            }
            this.negativeActions = newArray;
            for (; i < this.negativeActions.length - 1; i++) {
              this.negativeActions[i] = new Entry();
              input.v(this.negativeActions[i]);
              input.H();
            }
            this.negativeActions[i] = new Entry();
            input.v(this.negativeActions[i]);
            break;
          }
          case 42: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
                .c(input, 42);
            int i = this.positiveBlocks == null ? 0 : this.positiveBlocks.length;
            Entry[] newArray =
                new Entry[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.positiveBlocks, 0, newArray, 0, i);
            }
            this.positiveBlocks = newArray;
            for (; i < this.positiveBlocks.length - 1; i++) {
              this.positiveBlocks[i] = new Entry();
              input.v(this.positiveBlocks[i]);
              input.H();
            }
            this.positiveBlocks[i] = new Entry();
            input.v(this.positiveBlocks[i]);
            break;
          }
          case 50: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
                .c(input, 50);
            int i = this.negativeBlocks == null ? 0 : this.negativeBlocks.length;
            Entry[] newArray =
                new Entry[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.negativeBlocks, 0, newArray, 0, i);
            }
            this.negativeBlocks = newArray;
            for (; i < this.negativeBlocks.length - 1; i++) {
              this.negativeBlocks[i] = new Entry();
              input.v(this.negativeBlocks[i]);
              input.H();
            }
            this.negativeBlocks[i] = new Entry();
            input.v(this.negativeBlocks[i]);
            break;
          }
          // A second field-7 occurrence replaces value with a new TypedValue rather than merging
          // into the first.
          case 58: {
            this.value = new TypeSystem.TypedValue();
            input.v(this.value);
            break;
          }
          // Tags not listed above come here, for example 64, which is field 8 with wire type 0. b
          // gets a list the first time this happens.
          default: {
            if (this.b == null) {
              this.b =
                new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2
                .j(this.b, input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Builds a fresh Rule, so the arrays start from EMPTY_ARRAY and only the parsed entries end up
     * in them.
     */
    public static Rule parseFrom(byte[] data)
        throws com.google.tagmanager.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(
          new Rule(), data);
    }

    public static Rule parseFrom(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      return new Rule().c(input);
    }

    /**
     * Because Arrays.equals compares by position, the same conditions listed in another order make
     * two Rules unequal.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Rule)) {
        return false;
      }
      Rule other = (Rule) o;
      if (!Arrays.equals(this.positiveConditions,
              other.positiveConditions)) {
        return false;
      }
      if (!Arrays.equals(this.negativeConditions,
              other.negativeConditions)) {
        return false;
      }
      if (!Arrays.equals(this.positiveActions,
              other.positiveActions)) {
        return false;
      }
      if (!Arrays.equals(this.negativeActions,
              other.negativeActions)) {
        return false;
      }
      if (!Arrays.equals(this.positiveBlocks,
              other.positiveBlocks)) {
        return false;
      }
      if (!Arrays.equals(this.negativeBlocks,
              other.negativeBlocks)) {
        return false;
      }
      if (this.value == null) {
        if (other.value != null) {
          return false;
        }
      } else if (!this.value.equals(other.value)) {
        return false;
      }
      if (this.b == null) {
        if (other.b != null) {
          return false;
        }
      } else if (!this.b.equals(other.b)) {
        return false;
      }
      return true;
    }

    /**
     * The elements of all six lists go into one running value with no separator between lists.
     * Moving the last Entry of positiveConditions to the front of negativeConditions therefore
     * leaves the hash unchanged while equals becomes false. This collision is allowed by the
     * hashCode contract.
     */
    @Override
    public int hashCode() {
      int result = 17;
      // each element of a present array folds into the hash; a null array adds one factor of 31
      if (this.positiveConditions != null) {
        for (int i = 0; i < this.positiveConditions.length; i++) {
          result = 31 * result
              + (this.positiveConditions[i] == null ? 0 : this.positiveConditions[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.negativeConditions != null) {
        for (int i = 0; i < this.negativeConditions.length; i++) {
          result = 31 * result
              + (this.negativeConditions[i] == null ? 0 : this.negativeConditions[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.positiveActions != null) {
        for (int i = 0; i < this.positiveActions.length; i++) {
          result = 31 * result
              + (this.positiveActions[i] == null ? 0 : this.positiveActions[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.negativeActions != null) {
        for (int i = 0; i < this.negativeActions.length; i++) {
          result = 31 * result
              + (this.negativeActions[i] == null ? 0 : this.negativeActions[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.positiveBlocks != null) {
        for (int i = 0; i < this.positiveBlocks.length; i++) {
          result = 31 * result
              + (this.positiveBlocks[i] == null ? 0 : this.positiveBlocks[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.negativeBlocks != null) {
        for (int i = 0; i < this.negativeBlocks.length; i++) {
          result = 31 * result
              + (this.negativeBlocks[i] == null ? 0 : this.negativeBlocks[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      // After the six lists, value and then b end the fold, each counting as 0 when null.
      result = 31 * result + (value == null ? 0 : this.value.hashCode());
      result = 31 * result + (this.b == null ? 0 : this.b.hashCode());
      return result;
    }
  }

  /**
   * A key string, field 1, and an optional TypedValue, field 2. An Entry holds a list of these as
   * its field 1.
   */
  public final static class Parameter extends com.google.tagmanager.protobuf.nano.b_2 {

    public static final Parameter[] EMPTY_ARRAY = new Parameter[0];

    // optional string key = 1;
    public String key = "";

    // optional TypedValue value = 2;
    public TypeSystem.TypedValue value = null;

    public Parameter() {
      super();
    }

    /**
     * key goes back to the string it was initialized with, and value, b and a are reset as in the
     * other classes.
     */
    public final Parameter clear() {
      key = "";
      value = null;
      b = null;
      a = -1;
      return this;
    }

    /**
     * The string key goes through J0 and the message value through r0. key is skipped while it
     * still equals the value it was initialized with, so a default key adds no bytes, and reading
     * such a message back leaves the default in place.
     */
    @Override
    public void i(com.google.tagmanager.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.key.equals("")) {
        output.J0(1, this.key);
      }
      if (this.value != null) {
        output.r0(2, this.value);
      }
      com.google.tagmanager.protobuf.nano.h_2.l(this.b, output);
    }

    /**
     * Uses J for the key's share and x for the value's, the same split as J0 and r0 in i() and
     * under the same conditions.
     */
    @Override
    public int b() {
      int size = 0;
      if (!this.key.equals("")) {
        size += CodedOutputByteBufferNano.J(1, this.key);
      }
      if (this.value != null) {
        size += CodedOutputByteBufferNano.x(2, this.value);
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(this.b);
      a = size;
      return size;
    }

    /**
     * Tag 10 reads key with G and assigns it, so a repeated key keeps the last one. Tag 18 builds
     * a fresh TypedValue each time.
     */
    @Override
    public Parameter c(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      while (true) {
        int tag = input.H();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.key = input.G();
            break;
          }
          case 18: {
            this.value = new TypeSystem.TypedValue();
            input.v(this.value);
            break;
          }
          default: {
            if (this.b == null) {
              this.b =
                new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2
                .j(this.b, input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Parses the bytes into a new Parameter through e_2.d.
     */
    public static Parameter parseFrom(byte[] data)
        throws com.google.tagmanager.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(
          new Parameter(), data);
    }

    public static Parameter parseFrom(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      return new Parameter().c(input);
    }

    /**
     * The null-then-equals checks on key and value let a Parameter whose fields a caller set to
     * null still be compared with another.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Parameter)) {
        return false;
      }
      Parameter other = (Parameter) o;
      if (this.key == null) {
        if (other.key != null) {
          return false;
        }
      } else if (!this.key.equals(other.key)) {
        return false;
      }
      if (this.value == null) {
        if (other.value != null) {
          return false;
        }
      } else if (!this.value.equals(other.value)) {
        return false;
      }
      if (this.b == null) {
        if (other.b != null) {
          return false;
        }
      } else if (!this.b.equals(other.b)) {
        return false;
      }
      return true;
    }

    /**
     * Worked example with key, value and b all null: 31*17 = 527, then 527*31 = 16337, then
     * 16337*31 = 506447.
     */
    @Override
    public int hashCode() {
      int result = 17;
      result = 31 * result + (key == null ? 0 : this.key.hashCode());
      result = 31 * result + (value == null ? 0 : this.value.hashCode());
      result = 31 * result + (this.b == null ? 0 : this.b.hashCode());
      return result;
    }
  }

  /**
   * Top of the nesting: just a repeated Tag list, field 1.
   */
  public final static class Container extends com.google.tagmanager.protobuf.nano.b_2 {

    public static final Container[] EMPTY_ARRAY = new Container[0];

    // repeated Tag tags = 1;
    public Tag[] tags = com.google.analytics.containertag.proto.ContainerProto.Tag.EMPTY_ARRAY;

    public Container() {
      super();
    }

    /**
     * tags goes back to the shared empty Tag array; b and a are reset as elsewhere.
     */
    public final Container clear() {
      tags = Tag.EMPTY_ARRAY;
      b = null;
      a = -1;
      return this;
    }

    /**
     * Each Tag is written as field 1 in array order, then b through h_2.l. An empty container
     * writes only what h_2.l writes for b.
     */
    @Override
    public void i(com.google.tagmanager.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.tags != null && this.tags.length > 0) {
        for (int i = 0; i < this.tags.length; i++) {
          Tag element = this.tags[i];
          output.r0(1, element);
        }
      }
      com.google.tagmanager.protobuf.nano.h_2.l(this.b, output);
    }

    /**
     * Sums x for each Tag plus h_2.a for b, keeping the same null and empty checks as i().
     */
    @Override
    public int b() {
      int size = 0;
      if (this.tags != null && this.tags.length > 0) {
        for (int i = 0; i < this.tags.length; i++) {
          Tag element = this.tags[i];
          size += CodedOutputByteBufferNano.x(1, element);
        }
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(this.b);
      a = size;
      return size;
    }

    /**
     * Tag 10 is the only known tag. Example: a count of 4 on an empty container gives a 4-slot
     * array; slots 0 to 2 are read in the loop, each followed by an H call, and slot 3 is read
     * after it.
     */
    @Override
    public Container c(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      while (true) {
        int tag = input.H();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
                .c(input, 10);
            int i = this.tags == null ? 0 : this.tags.length;
            Tag[] newArray = new Tag[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.tags, 0, newArray, 0, i);
            }
            this.tags = newArray;
            for (; i < this.tags.length - 1; i++) {
              this.tags[i] = new Tag();
              input.v(this.tags[i]);
              input.H();
            }
            this.tags[i] = new Tag();
            input.v(this.tags[i]);
            break;
          }
          default: {
            if (this.b == null) {
              this.b =
                new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2
                .j(this.b, input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Starts from a new Container, so its tags come only from the given bytes.
     */
    public static Container parseFrom(byte[] data)
        throws com.google.tagmanager.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(
          new Container(), data);
    }

    public static Container parseFrom(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      return new Container().c(input);
    }

    /**
     * Tag order matters: Arrays.equals compares by position, so the same tags in another order
     * make two Containers unequal.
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
      if (!Arrays.equals(this.tags, other.tags)) {
        return false;
      }
      if (this.b == null) {
        if (other.b != null) {
          return false;
        }
      } else if (!this.b.equals(other.b)) {
        return false;
      }
      return true;
    }

    /**
     * Worked example: with empty tags and b null, the result stays 17 through the loop and becomes
     * 31*17 = 527. With tags null it is 17*31 = 527 after the tags step and 527*31 = 16337 at the
     * end.
     */
    @Override
    public int hashCode() {
      int result = 17;
      // each element of a present array folds into the hash; a null array adds one factor of 31
      if (this.tags != null) {
        for (int i = 0; i < this.tags.length; i++) {
          result = 31 * result
              + (this.tags[i] == null ? 0 : this.tags[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      result = 31 * result + (this.b == null ? 0 : this.b.hashCode());
      return result;
    }
  }

  /**
   * An optional Block, field 1, and an optional Entry, field 3. No field 2 is declared, so tag 18
   * is handled like any other tag without a case. A Tag holds a Resource as its field 6.
   */
  public final static class Resource extends com.google.tagmanager.protobuf.nano.b_2 {

    public static final Resource[] EMPTY_ARRAY = new Resource[0];

    // optional Block body = 1;
    public Block body = null;

    // optional Entry footer = 3;
    public Entry footer = null;

    public Resource() {
      super();
    }

    /**
     * Resets both messages to null and clears b and a as elsewhere.
     */
    public final Resource clear() {
      body = null;
      footer = null;
      b = null;
      a = -1;
      return this;
    }

    /**
     * Field numbers go 1 then 3, skipping 2, and the order of the writes keeps them ascending.
     */
    @Override
    public void i(com.google.tagmanager.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.body != null) {
        output.r0(1, this.body);
      }
      if (this.footer != null) {
        output.r0(3, this.footer);
      }
      com.google.tagmanager.protobuf.nano.h_2.l(this.b, output);
    }

    /**
     * Same conditions as i(): x is used for body with field 1 and for footer with field 3.
     */
    @Override
    public int b() {
      int size = 0;
      if (this.body != null) {
        size += CodedOutputByteBufferNano.x(1, this.body);
      }
      if (this.footer != null) {
        size += CodedOutputByteBufferNano.x(3, this.footer);
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(this.b);
      a = size;
      return size;
    }

    /**
     * Tag 10 is field 1 and tag 26 is 3 << 3 | 2, field 3. Each occurrence replaces the earlier
     * message rather than merging into it.
     */
    @Override
    public Resource c(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      while (true) {
        int tag = input.H();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.body = new Block();
            input.v(this.body);
            break;
          }
          case 26: {
            this.footer = new Entry();
            input.v(this.footer);
            break;
          }
          default: {
            if (this.b == null) {
              this.b =
                new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2
                .j(this.b, input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Parses into a new Resource through e_2.d.
     */
    public static Resource parseFrom(byte[] data)
        throws com.google.tagmanager.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(
          new Resource(), data);
    }

    public static Resource parseFrom(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      return new Resource().c(input);
    }

    /**
     * body, footer and b are each compared null-first, then with equals.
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
      if (this.body == null) {
        if (other.body != null) {
          return false;
        }
      } else if (!this.body.equals(other.body)) {
        return false;
      }
      if (this.footer == null) {
        if (other.footer != null) {
          return false;
        }
      } else if (!this.footer.equals(other.footer)) {
        return false;
      }
      if (this.b == null) {
        if (other.b != null) {
          return false;
        }
      } else if (!this.b.equals(other.b)) {
        return false;
      }
      return true;
    }

    /**
     * Worked example with every field null: 31*17 = 527, then 16337, then 506447.
     */
    @Override
    public int hashCode() {
      int result = 17;
      result = 31 * result + (body == null ? 0 : this.body.hashCode());
      result = 31 * result + (footer == null ? 0 : this.footer.hashCode());
      result = 31 * result + (this.b == null ? 0 : this.b.hashCode());
      return result;
    }

    /**
     * Built once when the class is initialized and shared by all callers. c_2.a receives a fixed
     * number and an empty anonymous subclass of c_2.a_2 typed with Resource. The anonymous
     * subclass keeps Resource as its superclass type argument, which Java retains at run time.
     */
    public static final
        com.google.tagmanager.protobuf.nano.c_2
        <Resource> extension =
            com.google.tagmanager.protobuf.nano.c_2
                .a(47497405, new com.google.tagmanager.protobuf.nano.c_2.a_2<Resource>() {});
  }

  /**
   * A repeated Rule list, field 1, and a repeated Entry list, field 2. Value.block and
   * Resource.body each hold a Block.
   */
  public final static class Block extends com.google.tagmanager.protobuf.nano.b_2 {

    public static final Block[] EMPTY_ARRAY = new Block[0];

    // repeated Rule rules = 1;
    public Rule[] rules = com.google.analytics.containertag.proto.ContainerProto.Rule.EMPTY_ARRAY;

    // repeated Entry entries = 2;
    public Entry[] entries = com.google.analytics.containertag.proto.ContainerProto.Entry.EMPTY_ARRAY
    ;

    public Block() {
      super();
    }

    /**
     * Both lists go back to their shared empty arrays, and b and a are reset.
     */
    public final Block clear() {
      rules = Rule.EMPTY_ARRAY;
      entries = Entry.EMPTY_ARRAY;
      b = null;
      a = -1;
      return this;
    }

    /**
     * All rules are written first as field 1, then all entries as field 2, then b.
     */
    @Override
    public void i(com.google.tagmanager.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.rules != null && this.rules.length > 0) {
        for (int i = 0; i < this.rules.length; i++) {
          Rule element = this.rules[i];
          output.r0(1, element);
        }
      }
      if (this.entries != null && this.entries.length > 0) {
        for (int i = 0; i < this.entries.length; i++) {
          Entry element = this.entries[i];
          output.r0(2, element);
        }
      }
      com.google.tagmanager.protobuf.nano.h_2.l(this.b, output);
    }

    /**
     * Each Rule's share from x includes the sizes of its own lists, since x is handed the whole
     * Rule.
     */
    @Override
    public int b() {
      int size = 0;
      if (this.rules != null && this.rules.length > 0) {
        for (int i = 0; i < this.rules.length; i++) {
          Rule element = this.rules[i];
          size += CodedOutputByteBufferNano.x(1, element);
        }
      }
      if (this.entries != null && this.entries.length > 0) {
        for (int i = 0; i < this.entries.length; i++) {
          Entry element = this.entries[i];
          size += CodedOutputByteBufferNano.x(2, element);
        }
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(this.b);
      a = size;
      return size;
    }

    /**
     * Tag 10 grows rules with new Rule objects, each filled through input.v; tag 18 grows entries
     * the same way. Both append to anything already present.
     */
    @Override
    public Block c(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      while (true) {
        int tag = input.H();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
                .c(input, 10);
            int i = this.rules == null ? 0 : this.rules.length;
            Rule[] newArray = new Rule[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.rules, 0, newArray, 0, i);
            }
            this.rules = newArray;
            for (; i < this.rules.length - 1; i++) {
              this.rules[i] = new Rule();
              input.v(this.rules[i]);
              input.H();
            }
            this.rules[i] = new Rule();
            input.v(this.rules[i]);
            break;
          }
          case 18: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
                .c(input, 18);
            int i = this.entries == null ? 0 : this.entries.length;
            Entry[] newArray = new Entry[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.entries, 0, newArray, 0, i);
            }
            this.entries = newArray;
            for (; i < this.entries.length - 1; i++) {
              this.entries[i] = new Entry();
              input.v(this.entries[i]);
              input.H();
            }
            this.entries[i] = new Entry();
            input.v(this.entries[i]);
            break;
          }
          default: {
            if (this.b == null) {
              this.b =
                new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2
                .j(this.b, input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Parses into a new Block through e_2.d.
     */
    public static Block parseFrom(byte[] data)
        throws com.google.tagmanager.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(
          new Block(), data);
    }

    public static Block parseFrom(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      return new Block().c(input);
    }

    /**
     * rules and entries are compared by position with Arrays.equals, and then b is compared.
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
      if (!Arrays.equals(this.rules, other.rules)) {
        return false;
      }
      if (!Arrays.equals(this.entries, other.entries)) {
        return false;
      }
      if (this.b == null) {
        if (other.b != null) {
          return false;
        }
      } else if (!this.b.equals(other.b)) {
        return false;
      }
      return true;
    }

    /**
     * The rules and entries are folded one after another without a separator, just as the lists in
     * Rule are.
     */
    @Override
    public int hashCode() {
      int result = 17;
      // each element of a present array folds into the hash; a null array adds one factor of 31
      if (this.rules != null) {
        for (int i = 0; i < this.rules.length; i++) {
          result = 31 * result
              + (this.rules[i] == null ? 0 : this.rules[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      if (this.entries != null) {
        for (int i = 0; i < this.entries.length; i++) {
          result = 31 * result
              + (this.entries[i] == null ? 0 : this.entries[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      result = 31 * result + (this.b == null ? 0 : this.b.hashCode());
      return result;
    }
  }

  /**
   * Used by Value, Rule, Block and Resource. Carries a Parameter list, field 1, an optional
   * TypedValue, field 2, and a name string, field 3.
   */
  public final static class Entry extends com.google.tagmanager.protobuf.nano.b_2 {

    public static final Entry[] EMPTY_ARRAY = new Entry[0];

    // repeated Parameter parameters = 1;
    public Parameter[] parameters = com.google.analytics.containertag.proto.ContainerProto.Parameter.EMPTY_ARRAY
    ;

    // optional TypedValue value = 2;
    public TypeSystem.TypedValue value = null;

    // optional string name = 3;
    public String name = "";

    public Entry() {
      super();
    }

    /**
     * parameters, value and name go back to their initializer values, and b and a are reset.
     */
    public final Entry clear() {
      parameters = Parameter.EMPTY_ARRAY;
      value = null;
      name = "";
      b = null;
      a = -1;
      return this;
    }

    /**
     * The fields are written in order 1, 2, 3. name, the only string, is written last and only
     * when it differs from the value it was initialized with.
     */
    @Override
    public void i(com.google.tagmanager.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.parameters != null && this.parameters.length > 0) {
        for (int i = 0; i < this.parameters.length; i++) {
          Parameter element = this.parameters[i];
          output.r0(1, element);
        }
      }
      if (this.value != null) {
        output.r0(2, this.value);
      }
      if (!this.name.equals("")) {
        output.J0(3, this.name);
      }
      com.google.tagmanager.protobuf.nano.h_2.l(this.b, output);
    }

    /**
     * Uses x for each Parameter and for value, and J for name, under the same conditions as i().
     */
    @Override
    public int b() {
      int size = 0;
      if (this.parameters != null && this.parameters.length > 0) {
        for (int i = 0; i < this.parameters.length; i++) {
          Parameter element = this.parameters[i];
          size += CodedOutputByteBufferNano.x(1, element);
        }
      }
      if (this.value != null) {
        size += CodedOutputByteBufferNano.x(2, this.value);
      }
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.J(3, this.name);
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(this.b);
      a = size;
      return size;
    }

    /**
     * Tag 10 appends Parameters, tag 18 replaces value, and tag 26, which is field 3, reads name
     * with G. Because name is assigned rather than appended, a repeated name keeps the last one.
     */
    @Override
    public Entry c(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      while (true) {
        int tag = input.H();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            int arrayLength = com.google.tagmanager.protobuf.nano.h_2
                .c(input, 10);
            int i = this.parameters == null ? 0 : this.parameters.length;
            Parameter[] newArray =
                new Parameter[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.parameters, 0, newArray, 0, i);
            }
            this.parameters = newArray;
            for (; i < this.parameters.length - 1; i++) {
              this.parameters[i] = new Parameter();
              input.v(this.parameters[i]);
              input.H();
            }
            this.parameters[i] = new Parameter();
            input.v(this.parameters[i]);
            break;
          }
          case 18: {
            this.value = new TypeSystem.TypedValue();
            input.v(this.value);
            break;
          }
          case 26: {
            this.name = input.G();
            break;
          }
          default: {
            if (this.b == null) {
              this.b =
                new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2
                .j(this.b, input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Parses into a new Entry through e_2.d.
     */
    public static Entry parseFrom(byte[] data)
        throws com.google.tagmanager.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(
          new Entry(), data);
    }

    public static Entry parseFrom(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      return new Entry().c(input);
    }

    /**
     * parameters are compared by position, then value and name null-first, then b.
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
      if (!Arrays.equals(this.parameters,
              other.parameters)) {
        return false;
      }
      if (this.value == null) {
        if (other.value != null) {
          return false;
        }
      } else if (!this.value.equals(other.value)) {
        return false;
      }
      if (this.name == null) {
        if (other.name != null) {
          return false;
        }
      } else if (!this.name.equals(other.name)) {
        return false;
      }
      if (this.b == null) {
        if (other.b != null) {
          return false;
        }
      } else if (!this.b.equals(other.b)) {
        return false;
      }
      return true;
    }

    /**
     * Example with parameters empty and every other field null: 17 is unchanged by the loop, then
     * 527, 16337 and 506447 after value, name and b.
     */
    @Override
    public int hashCode() {
      int result = 17;
      // each element of a present array folds into the hash; a null array adds one factor of 31
      if (this.parameters != null) {
        for (int i = 0; i < this.parameters.length; i++) {
          result = 31 * result
              + (this.parameters[i] == null ? 0 : this.parameters[i].hashCode());
        }
      } else {
        result = 31 * result;
      }
      result = 31 * result + (value == null ? 0 : this.value.hashCode());
      result = 31 * result + (name == null ? 0 : this.name.hashCode());
      result = 31 * result + (this.b == null ? 0 : this.b.hashCode());
      return result;
    }
  }

  /**
   * Field 1 is an int limited by c() to the two Type constants, fields 2 to 4 are strings, field 6
   * is a Resource and field 7 is a Value. No member uses field number 5, so tag 42 goes to the
   * default branch of c().
   */
  public final static class Tag extends com.google.tagmanager.protobuf.nano.b_2 {

    public static final Tag[] EMPTY_ARRAY = new Tag[0];

    // optional Tag.Type type = 1;
    public int type = 1;

    // optional string name = 2;
    public String name = "";

    // optional string description = 3;
    public String description = "";

    // optional string notes = 4;
    public String notes = "";

    // optional Resource resource = 6;
    public Resource resource = null;

    // optional Value value = 7;
    public Value value = null;

    public Tag() {
      super();
    }

    /**
     * Plain int constants in place of a Java enum. The type field holds one of them, and c() maps
     * any other number it reads to TYPE_ONE.
     */
    public static interface Type {
      public static final int TYPE_ONE = 1;
      public static final int TYPE_TWO = 2;

    }

    /**
     * type goes back to 1, which equals TYPE_ONE, the same value the field starts with; the
     * strings and messages reset as in the other classes.
     */
    public final Tag clear() {
      type = 1;
      name = "";
      description = "";
      notes = "";
      resource = null;
      value = null;
      b = null;
      a = -1;
      return this;
    }

    /**
     * type is written with n0 as field 1 only when it is not 1, so the default TYPE_ONE is never
     * written. Reading a message without field 1 leaves type at its initial 1, so the value
     * survives a round trip.
     */
    @Override
    public void i(com.google.tagmanager.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.type != 1) {
        output.n0(1, this.type);
      }
      if (!this.name.equals("")) {
        output.J0(2, this.name);
      }
      if (!this.description.equals("")) {
        output.J0(3, this.description);
      }
      if (!this.notes.equals("")) {
        output.J0(4, this.notes);
      }
      if (this.resource != null) {
        output.r0(6, this.resource);
      }
      if (this.value != null) {
        output.r0(7, this.value);
      }
      com.google.tagmanager.protobuf.nano.h_2.l(this.b, output);
    }

    /**
     * Uses t for type under the same != 1 test as i(), J for the three strings and x for the two
     * messages.
     */
    @Override
    public int b() {
      int size = 0;
      if (this.type != 1) {
        size += CodedOutputByteBufferNano.t(1, this.type);
      }
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.J(2, this.name);
      }
      if (!this.description.equals("")) {
        size += CodedOutputByteBufferNano.J(3, this.description);
      }
      if (!this.notes.equals("")) {
        size += CodedOutputByteBufferNano.J(4, this.notes);
      }
      if (this.resource != null) {
        size += CodedOutputByteBufferNano.x(6, this.resource);
      }
      if (this.value != null) {
        size += CodedOutputByteBufferNano.x(7, this.value);
      }
      size += com.google.tagmanager.protobuf.nano.h_2.a(this.b);
      a = size;
      return size;
    }

    /**
     * Tag 8 is field 1 with wire type 0, a varint, read with t rather than as a nested message.
     * Tags 18, 26 and 34 are the strings, fields 2 to 4.
     */
    @Override
    public Tag c(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      while (true) {
        int tag = input.H();
        switch (tag) {
          case 0:
            return this;
          case 8: {
            int value = input.t();
            // Only 1 and 2 are kept. Any other number read, for example 5 or 0, becomes TYPE_ONE,
            // and since that number is not added to b it is not written back out.
            switch (value) {
              case Type.TYPE_ONE:
              case Type.TYPE_TWO:
                this.type = value;
                break;
              default:
                this.type = Type.TYPE_ONE;
                break;
            }
            break;
          }
          case 18: {
            this.name = input.G();
            break;
          }
          case 26: {
            this.description = input.G();
            break;
          }
          case 34: {
            this.notes = input.G();
            break;
          }
          // Tag 50 is field 6. There is no case for 42, field 5, so that tag goes to default.
          case 50: {
            this.resource = new Resource();
            input.v(this.resource);
            break;
          }
          // Tag 58 is field 7. A new Value replaces any earlier one rather than merging into it.
          case 58: {
            this.value = new Value();
            input.v(this.value);
            break;
          }
          default: {
            if (this.b == null) {
              this.b =
                new ArrayList<com.google.tagmanager.protobuf.nano.g_2>();
            }
            if (!com.google.tagmanager.protobuf.nano.h_2
                .j(this.b, input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Parses into a new Tag through e_2.d, so type starts at 1 until field 1 is read.
     */
    public static Tag parseFrom(byte[] data)
        throws com.google.tagmanager.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.tagmanager.protobuf.nano.e_2.d(
          new Tag(), data);
    }

    public static Tag parseFrom(
            com.google.tagmanager.protobuf.nano.a_2 input)
            throws java.io.IOException {
      return new Tag().c(input);
    }

    /**
     * type is compared as a primitive int with !=. The strings and messages use the same
     * null-then-equals pattern as the other classes, and b comes last.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Tag)) {
        return false;
      }
      Tag other = (Tag) o;
      if (this.type != other.type) {
        return false;
      }
      if (this.name == null) {
        if (other.name != null) {
          return false;
        }
      } else if (!this.name.equals(other.name)) {
        return false;
      }
      if (this.description == null) {
        if (other.description != null) {
          return false;
        }
      } else if (!this.description.equals(other.description)) {
        return false;
      }
      if (this.notes == null) {
        if (other.notes != null) {
          return false;
        }
      } else if (!this.notes.equals(other.notes)) {
        return false;
      }
      if (this.resource == null) {
        if (other.resource != null) {
          return false;
        }
      } else if (!this.resource.equals(other.resource)) {
        return false;
      }
      if (this.value == null) {
        if (other.value != null) {
          return false;
        }
      } else if (!this.value.equals(other.value)) {
        return false;
      }
      if (this.b == null) {
        if (other.b != null) {
          return false;
        }
      } else if (!this.b.equals(other.b)) {
        return false;
      }
      return true;
    }

    /**
     * type enters the fold directly as an int. With type 2 and every other field null, the first
     * step gives 31*17 + 2 = 529, followed by one multiplication by 31 for each of the six
     * remaining fields. Products beyond the int range wrap around, as Java defines.
     */
    @Override
    public int hashCode() {
      int result = 17;
      result = 31 * result + this.type;
      result = 31 * result + (name == null ? 0 : this.name.hashCode());
      result = 31 * result + (description == null ? 0 : this.description.hashCode());
      result = 31 * result + (notes == null ? 0 : this.notes.hashCode());
      result = 31 * result + (resource == null ? 0 : this.resource.hashCode());
      result = 31 * result + (value == null ? 0 : this.value.hashCode());
      result = 31 * result + (this.b == null ? 0 : this.b.hashCode());
      return result;
    }
  }
}
