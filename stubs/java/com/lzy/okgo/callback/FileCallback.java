/* Stand-in for OkGo's FileCallback: saves into external storage's download folder. */
package com.lzy.okgo.callback;

import android.os.Environment;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class FileCallback extends AbsCallback<File> {
    private final String fileName;

    public FileCallback(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "download/" + fileName);
        file.getParentFile().mkdirs();
        byte[] buffer = new byte[8192];
        long read = 0;
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                // Only fraction is filled, whereas OkGo's Progress also reports current size,
                // total size and speed.
                Progress progress = new Progress();
                progress.fraction = (float) (read += n) / response.body().contentLength();
                onMainThread(() -> downloadProgress(progress));
            }
        }
        return file;
    }
}
