/*
 * Builds bitmap glyphs for text by cutting the single-row strip /font.png into 47 images, each 12
 * px high. The constructor fills a static table, and textToImages maps each character of a string
 * to one of those images. The table is static but is filled only by the constructor, so an
 * instance must be created before textToImages is called, otherwise fontImages is still null and
 * the lookup throws. Each caller lays the returned images out itself, advancing by each image's
 * width.
 */
import javax.microedition.lcdui.Image;

final class FontRenderer {

    /**
     * Sized 50, but only indices 0 to 46 are assigned, so 47 to 49 stay null. textToImages never
     * selects them.
     */
    private static Image fontImages[];

    /**
     * Creating an instance only populates the shared static table. A second construction rebuilds
     * every glyph and replaces the array.
     */
    FontRenderer() {
        try {

            // The array is replaced before any crop, so a failure partway leaves a table whose
            // later entries are null rather than holding the previous glyphs.
            fontImages = new Image[50];
            // Each call decodes /font.png again, then cuts a 12 px high slice starting at the
            // given x with the given width. Offsets run left to right: a spans 0 to 9 and b starts
            // at 10 with width 9, so c starts at 19.
            fontImages[0] = FrameSet.cropImage(Image.createImage("/font.png"), 0, 0, 10, 12);//a
            fontImages[1] = FrameSet.cropImage(Image.createImage("/font.png"), 10, 0, 9, 12);//b
            fontImages[2] = FrameSet.cropImage(Image.createImage("/font.png"), 19, 0, 10, 12);//c
            fontImages[3] = FrameSet.cropImage(Image.createImage("/font.png"), 29, 0, 10, 12);//d
            fontImages[4] = FrameSet.cropImage(Image.createImage("/font.png"), 39, 0, 10, 12);//e
            fontImages[5] = FrameSet.cropImage(Image.createImage("/font.png"), 49, 0, 10, 12);//f
            fontImages[6] = FrameSet.cropImage(Image.createImage("/font.png"), 59, 0, 10, 12);//g
            fontImages[7] = FrameSet.cropImage(Image.createImage("/font.png"), 69, 0, 10, 12);//h
            // Widths differ per glyph, for example 5 for i and 11 for k, so callers must advance
            // by each image's own width rather than by a fixed pitch.
            fontImages[8] = FrameSet.cropImage(Image.createImage("/font.png"), 78, 0, 5, 12);//i
            fontImages[9] = FrameSet.cropImage(Image.createImage("/font.png"), 83, 0, 8, 12);//j
            fontImages[10] = FrameSet.cropImage(Image.createImage("/font.png"), 91, 0, 11, 12);//k
            fontImages[11] = FrameSet.cropImage(Image.createImage("/font.png"), 102, 0, 10, 12);//l
            fontImages[12] = FrameSet.cropImage(Image.createImage("/font.png"), 112, 0, 11, 12);//m
            fontImages[13] = FrameSet.cropImage(Image.createImage("/font.png"), 123, 0, 10, 12);//n
            fontImages[14] = FrameSet.cropImage(Image.createImage("/font.png"), 133, 0, 10, 12);//o
            fontImages[15] = FrameSet.cropImage(Image.createImage("/font.png"), 143, 0, 10, 12);//p
            fontImages[16] = FrameSet.cropImage(Image.createImage("/font.png"), 153, 0, 10, 12);//q
            fontImages[17] = FrameSet.cropImage(Image.createImage("/font.png"), 163, 0, 10, 12);//r
            fontImages[18] = FrameSet.cropImage(Image.createImage("/font.png"), 173, 0, 11, 12);//s
            fontImages[19] = FrameSet.cropImage(Image.createImage("/font.png"), 184, 0, 10, 12);//t
            fontImages[20] = FrameSet.cropImage(Image.createImage("/font.png"), 194, 0, 10, 12);//u
            fontImages[21] = FrameSet.cropImage(Image.createImage("/font.png"), 204, 0, 10, 12);//v
            fontImages[22] = FrameSet.cropImage(Image.createImage("/font.png"), 214, 0, 10, 12);//w
            fontImages[23] = FrameSet.cropImage(Image.createImage("/font.png"), 224, 0, 10, 12);//x
            fontImages[24] = FrameSet.cropImage(Image.createImage("/font.png"), 234, 0, 10, 12);//y
            fontImages[25] = FrameSet.cropImage(Image.createImage("/font.png"), 244, 0, 9, 12);//z


            // Indices 26 to 46 hold the non-letter glyphs in the order textToImages uses: 26 to 35
            // for the digits 1 through 9 and then 0, 36 to 44 for + - * / ! . , ? @, 45 for the
            // fallback glyph, and 46 for the colon.
            fontImages[26] = FrameSet.cropImage(Image.createImage("/font.png"), 253, 0, 5, 12);
            fontImages[27] = FrameSet.cropImage(Image.createImage("/font.png"), 258, 0, 10, 12);
            fontImages[28] = FrameSet.cropImage(Image.createImage("/font.png"), 268, 0, 10, 12);
            fontImages[29] = FrameSet.cropImage(Image.createImage("/font.png"), 278, 0, 10, 12);
            fontImages[30] = FrameSet.cropImage(Image.createImage("/font.png"), 288, 0, 10, 12);
            fontImages[31] = FrameSet.cropImage(Image.createImage("/font.png"), 298, 0, 10, 12);
            fontImages[32] = FrameSet.cropImage(Image.createImage("/font.png"), 308, 0, 10, 12);
            fontImages[33] = FrameSet.cropImage(Image.createImage("/font.png"), 318, 0, 10, 12);
            fontImages[34] = FrameSet.cropImage(Image.createImage("/font.png"), 328, 0, 10, 12);
            fontImages[35] = FrameSet.cropImage(Image.createImage("/font.png"), 338, 0, 10, 12);
            fontImages[36] = FrameSet.cropImage(Image.createImage("/font.png"), 348, 0, 10, 12);
            fontImages[37] = FrameSet.cropImage(Image.createImage("/font.png"), 358, 0, 7, 12);
            fontImages[38] = FrameSet.cropImage(Image.createImage("/font.png"), 365, 0, 9, 12);
            fontImages[39] = FrameSet.cropImage(Image.createImage("/font.png"), 374, 0, 10, 12);
            fontImages[40] = FrameSet.cropImage(Image.createImage("/font.png"), 384, 0, 5, 12);
            fontImages[41] = FrameSet.cropImage(Image.createImage("/font.png"), 389, 0, 4, 12);
            fontImages[42] = FrameSet.cropImage(Image.createImage("/font.png"), 393, 0, 5, 12);
            fontImages[43] = FrameSet.cropImage(Image.createImage("/font.png"), 398, 0, 9, 12);
            fontImages[44] = FrameSet.cropImage(Image.createImage("/font.png"), 407, 0, 9, 12);
            // Index 45 is the default glyph. It is returned for every character that has no case,
            // including the space.
            fontImages[45] = FrameSet.cropImage(Image.createImage("/font.png"), 416, 0, 7, 12);
            // This glyph starts at x 426, three columns after the previous slice ends at 423.
            fontImages[46] = FrameSet.cropImage(Image.createImage("/font.png"), 426, 0, 4, 12);

        } catch (Exception exception) {
            // Any failure is only printed. Entries assigned before the failure remain usable, and
            // the rest are null.
            System.out.println("Error:asd834" + exception);
        }
    }

    /**
     * Returns an array exactly as long as text, one glyph per character, with letters matched
     * case-insensitively. For example, "A b" gives the glyphs at indices 0, 45 and 1. An empty
     * string yields an empty array. The entries are the shared glyph objects from the table, not
     * new images.
     */
    public static Image[] textToImages(String text) {
        Image textImages[] = new Image[text.length()];
        for (int i = 0; i < text.length(); i++) {
            // Upper and lower case letters share one case label pair, so the font has no separate
            // capitals.
            switch (text.charAt(i)) {
                case 'a':
                case 'A':
                    textImages[i] = fontImages[0];
                    break;
                case 'b':
                case 'B':
                    textImages[i] = fontImages[1];
                    break;
                case 'c':
                case 'C':
                    textImages[i] = fontImages[2];
                    break;
                case 'd':
                case 'D':
                    textImages[i] = fontImages[3];
                    break;
                case 'e':
                case 'E':
                    textImages[i] = fontImages[4];
                    break;
                case 'f':
                case 'F':
                    textImages[i] = fontImages[5];
                    break;
                case 'g':
                case 'G':
                    textImages[i] = fontImages[6];
                    break;
                case 'h':
                case 'H':
                    textImages[i] = fontImages[7];
                    break;
                case 'i':
                case 'I':
                    textImages[i] = fontImages[8];
                    break;
                case 'j':
                case 'J':
                    textImages[i] = fontImages[9];
                    break;
                case 'k':
                case 'K':
                    textImages[i] = fontImages[10];
                    break;
                case 'l':
                case 'L':
                    textImages[i] = fontImages[11];
                    break;
                case 'm':
                case 'M':
                    textImages[i] = fontImages[12];
                    break;
                case 'n':
                case 'N':
                    textImages[i] = fontImages[13];
                    break;
                case 'o':
                case 'O':
                    textImages[i] = fontImages[14];
                    break;
                case 'p':
                case 'P':
                    textImages[i] = fontImages[15];
                    break;
                case 'q':
                case 'Q':
                    textImages[i] = fontImages[16];
                    break;
                case 'r':
                case 'R':
                    textImages[i] = fontImages[17];
                    break;
                case 's':
                case 'S':
                    textImages[i] = fontImages[18];
                    break;
                case 't':
                case 'T':
                    textImages[i] = fontImages[19];
                    break;
                case 'u':
                case 'U':
                    textImages[i] = fontImages[20];
                    break;
                case 'v':
                case 'V':
                    textImages[i] = fontImages[21];
                    break;
                case 'w':
                case 'W':
                    textImages[i] = fontImages[22];
                    break;
                case 'x':
                case 'X':
                    textImages[i] = fontImages[23];
                    break;
                case 'y':
                case 'Y':
                    textImages[i] = fontImages[24];
                    break;
                case 'z':
                case 'Z':
                    textImages[i] = fontImages[25];
                    break;

                // Digits follow the strip's order, in which 0 comes after 9. So '1' maps to 26,
                // '9' to 34, and '0' to 35.
                case '1':
                    textImages[i] = fontImages[26];
                    break;
                case '2':
                    textImages[i] = fontImages[27];
                    break;
                case '3':
                    textImages[i] = fontImages[28];
                    break;
                case '4':
                    textImages[i] = fontImages[29];
                    break;
                case '5':
                    textImages[i] = fontImages[30];
                    break;
                case '6':
                    textImages[i] = fontImages[31];
                    break;
                case '7':
                    textImages[i] = fontImages[32];
                    break;
                case '8':
                    textImages[i] = fontImages[33];
                    break;
                case '9':
                    textImages[i] = fontImages[34];
                    break;
                case '0':
                    textImages[i] = fontImages[35];
                    break;
                case '+':
                    textImages[i] = fontImages[36];
                    break;
                case '-':
                    textImages[i] = fontImages[37];
                    break;
                case '*':
                    textImages[i] = fontImages[38];
                    break;
                case '/':
                    textImages[i] = fontImages[39];
                    break;
                case '!':
                    textImages[i] = fontImages[40];
                    break;
                case '.':
                    textImages[i] = fontImages[41];
                    break;
                case ',':
                    textImages[i] = fontImages[42];
                    break;
                case '?':
                    textImages[i] = fontImages[43];
                    break;
                case '@':
                    textImages[i] = fontImages[44];
                    break;
                // The colon is mapped to 46, past the fallback slot 45, because 45 is reserved for
                // the default case.
                case ':':
                    textImages[i] = fontImages[46];
                    break;
                // Every other character falls through to the same placeholder glyph. This includes
                // space, '#', accented letters and any character not listed above.
                default:
                    textImages[i] = fontImages[45];
                    break;
            }
        }
        // The caller owns the returned array, but its elements are the shared static images.
        return textImages;
    }
}
