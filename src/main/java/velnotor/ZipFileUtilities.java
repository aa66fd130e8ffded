/*
 * Downloads a URL to a local file behind a progress dialog that can be cancelled, and extracts zip
 * archives into the working folder. Both public operations show failures in an error dialog and
 * delete what they wrote rather than throw. downloadZipFileFromInternet returns false after an
 * error or a cancel, and unzipZipFile returns null. deleteFile is the shared cleanup step, and
 * copyInputStream moves each entry's bytes to disk.
 */
package velnotor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ZipFileUtilities
{
   private static final String newLine = System.getProperty("line.separator");




   public static boolean downloadZipFileFromInternet(String url, String toFile)
   {
      // Outcome code: 1 while running and on success, -1 after an exception, -3 after the user
      // cancels; only a positive value makes the method return true.
      int status = 1;
      String messageToBeDisplayedRaw = "";
      String errorDialogTitle = "";
      int length = 0;
      FileOutputStream fos = null;
      InputStream is = null;

      try
      {
         URL fileUrl = new URL(url);
         URLConnection con = fileUrl.openConnection();
         con.connect();

         int count = 0;
         int block = 4096;

         // getContentLength returns -1 when the server gives no length; the progress dialog is
         // then not shown, and the later hide is skipped to match.
         length = con.getContentLength();

         if (length > 0)
         {
            // The dialog range runs from 0 to the content length, so setProgress can take the byte
            // count directly; for an 8192-byte file, the first full block shows 4096.
            MultiPurposeDialog.createMultiPurposeDialog(false,
               "Download in Progress",
               "Downloading " + url + newLine +
                  count + " bytes of " + length + " bytes downloaded so far.",
               true,
               new String[]{"Cancel"},
               true,
               MultiPurposeDialog.INFORMATION_ICON,
               true,
               0,
               length,
               MainFrame.mainFrame);
            MultiPurposeDialog.setProgress(0);
         }

         fos = new FileOutputStream(toFile);
         is = con.getInputStream();
         byte[] buff = new byte[block];
         int read = 0;

         while (((read = is.read(buff, 0, block)) != -1) && (status > 0))
         {
            byte [] bytes;

            // A short read is copied into an exact-size array because write(bytes) writes the
            // whole array; a final read of 1000 bytes therefore writes 1000 bytes, not 4096.
            if (read != buff.length)
            {
               bytes = new byte[read];
               System.arraycopy(buff, 0, bytes, 0, read);
            }
            else
            {
               bytes = buff;
            }

            fos.write(bytes);

            count += read;

            MultiPurposeDialog.setMessage("Downloading " + url + newLine +
               count + " bytes of " + length + " bytes downloaded so far.");

            MultiPurposeDialog.setProgress(count);

            // Cancel is checked after each block is written, so the file holds the blocks received
            // so far until it is deleted below.
            if (MultiPurposeDialog.isCanceled())
               status = -3;
         }

         // Also reached after a cancel, since cancelling only ends the loop, so the file is closed
         // before it is deleted.
         fos.flush();
         fos.close();
      }

      catch (MalformedURLException e)
      {
         status = -1;
         System.out.println("Error (MalformedURLException) downloading file " + url);
         errorDialogTitle = "Download Failed";
         messageToBeDisplayedRaw = "The download failed because the URL is malformed: " + url;
      }

      catch (FileNotFoundException e)
      {
         // Caught before IOException because it is a subclass; it is raised, for example, when
         // toFile cannot be opened for writing.
         status = -1;
         System.out.println("Error (FileNotFoundException) downloading file " + url);
         errorDialogTitle = "Download Failed";
         messageToBeDisplayedRaw = "Unable to download " + url + " Error code: " + e.getMessage();
      }

      catch (IOException e)
      {
         status = -1;
         System.out.println("Error (IOException) downloading file " + url);
         errorDialogTitle = "Download Failed";
         messageToBeDisplayedRaw = "Unable to download " + url + " Error code: " + e.getMessage();
      }

      finally
      {
         // closed here too when the download fails, so that the file can be deleted
         try { if (fos != null) fos.close(); } catch (IOException e) {}
         try { if (is != null) is.close(); } catch (IOException e) {}
      }

      // Hides the progress dialog only if it was shown.
      if (length > 0)
         MultiPurposeDialog.hide();

      if (status == -1)
      {
         // Deletes the partial file so that a failed download does not leave one at toFile.
         deleteFile(toFile);

         MultiPurposeDialog.createMultiPurposeDialog(true,
            errorDialogTitle,
            MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40),
            true,
            new String[]{"Ok"},
            true,
            MultiPurposeDialog.ERROR_ICON,
            false,
            0,
            0,
            MainFrame.mainFrame);
      }

      else if (status == -3)
      {
         deleteFile(toFile);
         errorDialogTitle = "Download Cancelled";
         messageToBeDisplayedRaw = "Download cancelled by user.";

         MultiPurposeDialog.createMultiPurposeDialog(true,
            errorDialogTitle,
            MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40),
            true,
            new String[]{"Ok"},
            true,
            MultiPurposeDialog.INFORMATION_ICON,
            false,
            0,
            0,
            MainFrame.mainFrame);
      }

      // True only when the whole stream was written with no error and no cancel.
      if (status > 0)
         return true;
      else
         return false;
   }




   /**
    * The result of File.delete is ignored and exceptions are swallowed, so a file that cannot be
    * deleted, or does not exist, is passed over without notice.
    */
   public static void deleteFile(String fileNameIncludingFullPath)
   {
      try
      {
         File fileObject = new File(fileNameIncludingFullPath);
         fileObject.delete();
      }
      catch (Exception e)
      {
      }
   }




   /**
    * Writes each entry to a path named by the entry and returns the entry names in archive order;
    * it returns null for an archive with no entries or after any IOException.
    */
   public static String[] unzipZipFile(String fileNameIncludingFullPath)
   {
      String[] returnStringArray = null;
      String messageToBeDisplayedRaw, errorDialogTitle;
      Vector entryNames = new Vector(0, 1);

      try
      {
         ZipFile zipFile = new ZipFile(fileNameIncludingFullPath);

         for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();)
         {
            ZipEntry entry = (ZipEntry)entries.nextElement();
            // an entry is extracted only into the working folder, where the callers look for it
            if (!new File(entry.getName()).getCanonicalFile().toPath().startsWith(new File("").getCanonicalFile().toPath()))
               throw new IOException("the entry " + entry.getName() + " lies outside the working folder");
            // The name is recorded before the copy, so a file left half-written by a failed copy
            // is also deleted in the rollback below.
            entryNames.add(entry.getName());
            copyInputStream(zipFile.getInputStream(entry),
               new BufferedOutputStream(new FileOutputStream(entry.getName())));
         }

         zipFile.close();
      }

      catch (IOException ioe)
      {
         try
         {
            for (int i = 0; i < entryNames.size(); i++)
               // remove all files extracted so far because an error occurred so they can't be considered valid
               deleteFile((String)entryNames.get(i));
         }
         catch (Exception e)
         {
         }
         // Clearing the list makes the method return null after an error, even though some entries
         // had been extracted.
         entryNames = new Vector(0, 1);
         ioe.printStackTrace();
         errorDialogTitle = "File Decompress Error";
         messageToBeDisplayedRaw = "An error occurred while trying to extract a zip file. Error code: " + ioe.getMessage();

         MultiPurposeDialog.createMultiPurposeDialog(true,
            errorDialogTitle,
            MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40),
            true,
            new String[]{"Ok"},
            true,
            MultiPurposeDialog.ERROR_ICON,
            false,
            0,
            0,
            MainFrame.mainFrame);
      }

      if (entryNames.isEmpty())
         returnStringArray = null;

      else
      {
         returnStringArray = new String[entryNames.size()];

         for (int i = 0; i < entryNames.size(); i++)
            returnStringArray[i] = (String)entryNames.get(i);
      }

      return returnStringArray;
   }




   /**
    * Reads in 1 KB pieces until read returns -1, then closes both streams; closing the
    * BufferedOutputStream flushes its last bytes to the file.
    */
   private static final void copyInputStream(InputStream in, OutputStream out)
      throws IOException
   {
      byte[] buffer = new byte[1024];
      int len;

      // With a non-empty buffer, read returns at least one byte or -1, so this test ends the loop
      // only at end of stream.
      while((len = in.read(buffer)) >= 0)
         out.write(buffer, 0, len);

      in.close();
      out.close();
   }




}
