/*
 * Loads one app's icon from its resolve info on a background thread. The class is abstract, so it
 * is used only through a subclass, which takes the drawable in onPostExecute.
 */
package com.selvania.alphalauncher;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

public abstract class GetIconTask extends AsyncTask<Application, Void, Drawable> {
    private final PackageManager pm;

    public GetIconTask(PackageManager pm) {
        this.pm = pm;
    }

    @Override
    protected Drawable doInBackground(Application... params) {
        Application app = params[0];
        return app.resolveInfo.loadIcon(pm);
    }
}
