/*
 * Holds the parsed update reply: the file entries to download and the newest app versionCode,
 * which is 0 when the server sent none or one that doesn't parse.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import android.util.Log;

public final class UpdateResult {

    public String [] files; //lista updatekrol
    public int androidVersion; //android app verzio

    public UpdateResult() {
        androidVersion=0;
        files = new String[0];
    }

    public UpdateResult(String[] files, String androidVersion) {
        this.androidVersion = 0;
        this.files = files;

        try{
            this.androidVersion = Integer.parseInt(androidVersion);
        }catch(Exception ex){
            Log.w("DownloadUtil","Cannot parse android version! - "+androidVersion);
        }
    }

}
