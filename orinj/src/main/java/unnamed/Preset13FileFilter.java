/*
 * File chooser filter that shows directories and files whose extension, taken after the last dot
 * and lowercased, is "kp13", under the description "Preset files (.kp13)".
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class Preset13FileFilter extends FileFilter
   {
   private Preset13FileFilter(final BouncingEchoDialog iDialog)
      {
      }

   @Override
   final public boolean accept(final File file)
      {
      String extension0 = new String("kp"), extension = extension0 + "13";

      if (file.isDirectory())
         return(true);

      String extn = null;
      String fileName = file.getName();
      // The dot must be neither first nor last: "a.KP13" passes, while ".kp13" and "a." count as
      // having no extension and are rejected.
      int i = fileName.lastIndexOf('.');
      if (i > 0 && i < fileName.length()-1)
         extn = fileName.substring(i+1).toLowerCase();

      if (extn != null)
         return(extn.equals(extension));
      else
         return(false);
      }

   @Override
   final public String getDescription()
      {
      String description0 = new String("Preset files (.kp");
      return(description0 + "13" + ")");
      }

   /**
    * Package-visible constructor that delegates to the private one.
    */
   Preset13FileFilter(final BouncingEchoDialog iDialog, final byte unused)
      {
      this(iDialog);
      }
   }
