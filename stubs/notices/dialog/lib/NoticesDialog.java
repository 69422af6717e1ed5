package notices.dialog.lib;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Scanner;

/**
 * Stand-in for a notices-dialog library, which no registry serves: shows the text of a raw
 * resource in a scrolling dialog with an OK button.
 */
public class NoticesDialog {

  private final Context context;
  private final int noticesResource;

  private NoticesDialog(Context context, int noticesResource) {
    this.context = context;
    this.noticesResource = noticesResource;
  }

  public static class Builder {
    private final Context context;
    private int noticesResource;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setNotices(int rawResource) {
      noticesResource = rawResource;
      return this;
    }

    public NoticesDialog build() {
      return new NoticesDialog(context, noticesResource);
    }
  }

  public void show() {
    Scanner scanner = new Scanner(context.getResources().openRawResource(noticesResource), "UTF-8")
        .useDelimiter("\\A");
    String notices = scanner.hasNext() ? scanner.next() : "";
    scanner.close();
    new AlertDialog.Builder(context)
        .setTitle("Open-source licenses")
        .setMessage(notices)
        .setPositiveButton(android.R.string.ok, null)
        .show();
  }
}
