package helper;

import cn.valririo.www.mo.SdkPieceFormat;

/**
 * The piece (count) format used when products are sold by the piece.
 */
public class PieceHelper {
    private static SdkPieceFormat pieceFormat;

    public static void setPieceFormat(SdkPieceFormat format) {
        pieceFormat = format;
    }
}
