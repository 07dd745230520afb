package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory;

/**
 * Stand-in for the photo editor SDK's intent builder (the editor is an outside program, not
 * rebuilt): an ACTION_EDIT intent whose data is the input and whose extras carry the output, its
 * format and quality, and the names of the tools.
 */
public class AviaryIntent {
    public static final String EXTRA_OUTPUT_FORMAT = "output-format";
    public static final String EXTRA_OUTPUT_QUALITY = "output-quality";
    public static final String EXTRA_TOOL_LIST = "tools-list";

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_EDIT);

        public Builder(Context context) {
        }

        public Builder setData(Uri input) {
            intent.setData(input);
            return this;
        }

        public Builder withOutput(Uri output) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            return this;
        }

        public Builder withOutputFormat(Bitmap.CompressFormat format) {
            intent.putExtra(EXTRA_OUTPUT_FORMAT, format.name());
            return this;
        }

        public Builder withOutputQuality(int quality) {
            intent.putExtra(EXTRA_OUTPUT_QUALITY, quality);
            return this;
        }

        public Builder withToolList(ToolLoaderFactory.Tools[] tools) {
            String[] names = new String[tools.length];
            for (int i = 0; i < tools.length; i++) {
                names[i] = tools[i].name();
            }
            intent.putExtra(EXTRA_TOOL_LIST, names);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
