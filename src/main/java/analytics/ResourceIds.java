/*
 * Groups the library's resource identifiers as int constants, one nested holder class per resource
 * kind, plus the styleable attribute arrays and index constants that line up with them. Every
 * holder has a private constructor, so its members are reached only as static fields such as
 * ResourceIds.ColorIds.colorA. The scalar fields are compile-time constants, so Java copies their
 * values into the code that reads them, and changing one needs a rebuild of every reader. The two
 * arrays are read at run time instead.
 */
package analytics;

/**
 * Resource identifiers of the analytics library.
 */
public final class ResourceIds {
  /**
   * Private so the outer holder is never instantiated; each nested holder repeats this.
   */
  private ResourceIds() {}

  /**
   * The nine values are in ascending order with gaps. The six from attrB to attrG match styleableA
   * entry for entry, and attrA, attrH and attrI also appear in styleableH.
   */
  public static final class AttrIds {
    public static final int attrA = 0x7f0400e4;
    public static final int attrB = 0x7f0400e6;
    public static final int attrC = 0x7f0400e7;
    public static final int attrD = 0x7f0400e8;
    public static final int attrE = 0x7f0400e9;
    public static final int attrF = 0x7f0400ea;
    public static final int attrG = 0x7f0400eb;
    public static final int attrH = 0x7f0400ec;
    public static final int attrI = 0x7f0400ee;

    private AttrIds() {}
  }

  public static final class BoolIds {
    public static final int boolA = 0x7f050001;

    private BoolIds() {}
  }

  /**
   * colorA to colorC are consecutive, as are colorE to colorG; colorD stands between the two runs.
   */
  public static final class ColorIds {
    public static final int colorA = 0x7f06007d;
    public static final int colorB = 0x7f06007e;
    public static final int colorC = 0x7f06007f;
    public static final int colorD = 0x7f060084;
    public static final int colorE = 0x7f060092;
    public static final int colorF = 0x7f060093;
    public static final int colorG = 0x7f060094;

    private ColorIds() {}
  }

  /**
   * dimenA to dimenE form one consecutive run, and dimenF through dimenT form a separate run of
   * fifteen consecutive values.
   */
  public static final class DimenIds {
    public static final int dimenA = 0x7f070050;
    public static final int dimenB = 0x7f070051;
    public static final int dimenC = 0x7f070052;
    public static final int dimenD = 0x7f070053;
    public static final int dimenE = 0x7f070054;
    public static final int dimenF = 0x7f070096;
    public static final int dimenG = 0x7f070097;
    public static final int dimenH = 0x7f070098;
    public static final int dimenI = 0x7f070099;
    public static final int dimenJ = 0x7f07009a;
    public static final int dimenK = 0x7f07009b;
    public static final int dimenL = 0x7f07009c;
    public static final int dimenM = 0x7f07009d;
    public static final int dimenN = 0x7f07009e;
    public static final int dimenO = 0x7f07009f;
    public static final int dimenP = 0x7f0700a0;
    public static final int dimenQ = 0x7f0700a1;
    public static final int dimenR = 0x7f0700a2;
    public static final int dimenS = 0x7f0700a3;
    public static final int dimenT = 0x7f0700a4;

    private DimenIds() {}
  }

  /**
   * drawableB through drawableM are twelve consecutive values; drawableA stands apart.
   */
  public static final class DrawableIds {
    public static final int drawableA = 0x7f0800e2;
    public static final int drawableB = 0x7f0801c0;
    public static final int drawableC = 0x7f0801c1;
    public static final int drawableD = 0x7f0801c2;
    public static final int drawableE = 0x7f0801c3;
    public static final int drawableF = 0x7f0801c4;
    public static final int drawableG = 0x7f0801c5;
    public static final int drawableH = 0x7f0801c6;
    public static final int drawableI = 0x7f0801c7;
    public static final int drawableJ = 0x7f0801c8;
    public static final int drawableK = 0x7f0801c9;
    public static final int drawableL = 0x7f0801ca;
    public static final int drawableM = 0x7f0801cb;

    private DrawableIds() {}
  }

  /**
   * idBigA to idBigJ are declared before idA to idZ even though their values are higher, so
   * declaration order here does not follow numeric order.
   */
  public static final class IdIds {
    public static final int idBigA = 0x7f0a01a5;
    public static final int idBigB = 0x7f0a01c5;
    public static final int idBigC = 0x7f0a01c6;
    public static final int idBigD = 0x7f0a0209;
    public static final int idBigE = 0x7f0a020f;
    public static final int idBigF = 0x7f0a021c;
    public static final int idBigG = 0x7f0a021d;
    public static final int idBigH = 0x7f0a022a;
    public static final int idBigI = 0x7f0a0230;
    public static final int idBigJ = 0x7f0a0276;
    public static final int idA = 0x7f0a000c;
    public static final int idB = 0x7f0a0015;
    public static final int idC = 0x7f0a0017;
    public static final int idD = 0x7f0a0018;
    public static final int idE = 0x7f0a001f;
    public static final int idF = 0x7f0a0020;
    public static final int idG = 0x7f0a0031;
    public static final int idH = 0x7f0a0032;
    public static final int idI = 0x7f0a003c;
    public static final int idJ = 0x7f0a006c;
    public static final int idK = 0x7f0a006d;
    public static final int idL = 0x7f0a0075;
    public static final int idM = 0x7f0a00a0;
    public static final int idN = 0x7f0a00cc;
    public static final int idO = 0x7f0a00e5;
    public static final int idP = 0x7f0a00e9;
    public static final int idQ = 0x7f0a0100;
    public static final int idR = 0x7f0a0102;
    public static final int idS = 0x7f0a016a;
    public static final int idT = 0x7f0a016b;
    public static final int idU = 0x7f0a0177;
    public static final int idV = 0x7f0a0181;
    public static final int idW = 0x7f0a0182;
    public static final int idX = 0x7f0a0183;
    public static final int idY = 0x7f0a0184;
    public static final int idZ = 0x7f0a0185;

    private IdIds() {}
  }

  public static final class LayoutIds {
    public static final int layoutA = 0x7f0b0004;
    public static final int layoutB = 0x7f0b0007;
    public static final int layoutC = 0x7f0b000a;

    private LayoutIds() {}
  }

  /**
   * All fifteen values run consecutively from mipmapA to mipmapO.
   */
  public static final class MipmapIds {
    public static final int mipmapA = 0x7f0c006b;
    public static final int mipmapB = 0x7f0c006c;
    public static final int mipmapC = 0x7f0c006d;
    public static final int mipmapD = 0x7f0c006e;
    public static final int mipmapE = 0x7f0c006f;
    public static final int mipmapF = 0x7f0c0070;
    public static final int mipmapG = 0x7f0c0071;
    public static final int mipmapH = 0x7f0c0072;
    public static final int mipmapI = 0x7f0c0073;
    public static final int mipmapJ = 0x7f0c0074;
    public static final int mipmapK = 0x7f0c0075;
    public static final int mipmapL = 0x7f0c0076;
    public static final int mipmapM = 0x7f0c0077;
    public static final int mipmapN = 0x7f0c0078;
    public static final int mipmapO = 0x7f0c0079;

    private MipmapIds() {}
  }

  public static final class RawIds {
    public static final int rawA = 0x7f0f005e;
    public static final int rawB = 0x7f0f00a7;
    public static final int rawC = 0x7f0f0118;

    private RawIds() {}
  }

  /**
   * stringC through stringL are ten consecutive values, placed between the consecutive pairs
   * stringA-stringB and stringM-stringN.
   */
  public static final class StringIds {
    public static final int stringA = 0x7f100006;
    public static final int stringB = 0x7f100007;
    public static final int stringC = 0x7f100106;
    public static final int stringD = 0x7f100107;
    public static final int stringE = 0x7f100108;
    public static final int stringF = 0x7f100109;
    public static final int stringG = 0x7f10010a;
    public static final int stringH = 0x7f10010b;
    public static final int stringI = 0x7f10010c;
    public static final int stringJ = 0x7f10010d;
    public static final int stringK = 0x7f10010e;
    public static final int stringL = 0x7f10010f;
    public static final int stringM = 0x7f100186;
    public static final int stringN = 0x7f100187;

    private StringIds() {}
  }

  /**
   * The int fields here are small counts rather than identifiers, and they match the array sizes.
   * styleableB to styleableG take 0 to 5, one for each of the six entries of styleableA.
   * styleableI to styleableR take 0 to 9, one for each of the ten entries of styleableH. The two
   * groups reuse the same numbers because each counts within its own array.
   */
  public static final class StyleableIds {
    public static final int styleableB = 0;
    public static final int styleableC = 1;
    public static final int styleableD = 2;
    public static final int styleableE = 3;
    public static final int styleableF = 4;
    public static final int styleableG = 5;
    public static final int styleableI = 0;
    public static final int styleableJ = 1;
    public static final int styleableK = 2;
    public static final int styleableL = 3;
    public static final int styleableM = 4;
    public static final int styleableN = 5;
    public static final int styleableO = 6;
    public static final int styleableP = 7;
    public static final int styleableQ = 8;
    public static final int styleableR = 9;
    /**
     * Entries are in ascending order; inserting or removing one shifts every later position, so
     * the matching index constants would have to shift with it.
     */
    public static final int[] styleableA = {
        0x7f0400e6, 0x7f0400e7, 0x7f0400e8, 0x7f0400e9, 0x7f0400ea, 0x7f0400eb
    };
    /**
     * Also in ascending order. The five leading values lie outside the 0x7f range used by every
     * other field in this class, and 0x7f0400ed and 0x7f040243 have no named constant in AttrIds.
     */
    public static final int[] styleableH = {
        0x01010532,
        0x01010533,
        0x0101053f,
        0x0101056f,
        0x01010570,
        0x7f0400e4,
        0x7f0400ec,
        0x7f0400ed,
        0x7f0400ee,
        0x7f040243
    };

    /**
     * final on the arrays fixes only the references; their elements can still be written, and
     * every reader sees the same shared array.
     */
    private StyleableIds() {}
  }
}
