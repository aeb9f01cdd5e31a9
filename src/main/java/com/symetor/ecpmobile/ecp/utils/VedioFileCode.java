/*
 * Marks a video file by prefixing a fixed 16-byte header and XOR-ing the first byte of every
 * 1024-byte read with 54, and undoes that marking. isEncode only checks for the header. encode and
 * decode write into a sibling file named path plus _t, then delete the original and rename the
 * temp file into its place. Because XOR with 54 is its own inverse, decode applies the same
 * per-chunk step as encode once the header is skipped.
 */
package com.symetor.ecpmobile.ecp.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VedioFileCode {
    public static boolean isEncode(String vedioPath) {
        File vediofFile = new File(vedioPath);
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(vediofFile);
            byte[] buffer = new byte[16];
            fis.read(buffer);
            // A file shorter than 16 bytes leaves the rest of the buffer as zeros, so it never
            // matches.
            return "ccbvedioconde168".equals(new String(buffer));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public static boolean encode(String vedioPath) {
        File vediofFile = new File(vedioPath);
        File tempFile = new File(vedioPath + "_t");
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(vediofFile);
            byte[] buffer = new byte[16];
            fis.read(buffer);
            if("ccbvedioconde168".equals(new String(buffer))) {
                // A file that already has the header is left untouched, so calling encode twice
                // changes nothing more.
                return true;
            } else {
                fos = new FileOutputStream(tempFile);
                fos.write("ccbvedioconde168".getBytes());
                // The first stream has already consumed up to 16 bytes, so it is reopened to copy
                // from the start.
                fis.close();
                fis = new FileInputStream(vediofFile);
                byte[] chunk = new byte[1024];

                // only the first byte of each chunk is scrambled
                int length;
                while((length = fis.read(chunk)) > 0) {
                    // Example: 0x00 becomes 0x36, and decode turns 0x36 back into 0x00. A short
                    // read, such as a 300-byte tail, also has only its first byte changed.
                    chunk[0] = (byte)((chunk[0] ^ 54) & 255);
                    fos.write(chunk, 0, length);
                }

                // The streams are closed before the length check and rename, and the finally block
                // closing them again has no further effect.
                if(fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                // An empty temp file counts as failure and the original is kept; otherwise the
                // original is deleted first, and renameTo's result is returned.
                if(tempFile.exists() && tempFile.length() > 0L) {
                    vediofFile.delete();
                    return tempFile.renameTo(new File(vedioPath));
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean decode(String vedioPath) {
        File vediofFile = new File(vedioPath);
        File tempFile = new File(vedioPath + "_t");
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(vediofFile);
            byte[] buffer = new byte[16];
            fis.read(buffer);
            // A file without the header is not decoded and stays as it is.
            if(!"ccbvedioconde168".equals(new String(buffer))) {
                return false;
            } else {
                byte[] chunk = new byte[1024];
                fos = new FileOutputStream(tempFile);

                int length;
                // This stream is not reopened, so reading resumes after the header and the header
                // is left out of the output.
                while((length = fis.read(chunk)) > 0) {
                    chunk[0] = (byte)((chunk[0] ^ 54) & 255);
                    fos.write(chunk, 0, length);
                }

                if(fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                // A file holding only the header gives an empty temp file, so decode returns false
                // and the _t file stays on disk.
                if(tempFile.exists() && tempFile.length() > 0L) {
                    vediofFile.delete();
                    return tempFile.renameTo(new File(vedioPath));
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
