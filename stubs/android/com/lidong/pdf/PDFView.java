/*
 * Stand-in for the PDF viewer library's PDFView (not served by any registry): only the member this
 * app calls. A PDF renderer is not rebuilt here. fileFromLocalStorage fetches the document for
 * real (an http(s) url is downloaded into the app's files under the given name; anything else is
 * read as a local path), counts its pages (the platform's PdfRenderer when it can open the file,
 * else the page tree read from the file itself), reports loadComplete and the first page, and
 * shows one page at a time: the page rendered by PdfRenderer when available, else a plain page
 * with its number. A tap on the right half (or a swipe to the left) goes to the next page, on the
 * left half (or a swipe to the right) to the previous one.
 */
package com.lidong.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Turns pages only on a tap or a horizontal swipe and shows a single page at a time; unlike the
 * library's PDFView, which renders pages with its own decoder and lets the user pinch-zoom and
 * drag the page, this stub has no zoom or drag.
 */
public class PDFView extends View {
    /** Page shape used when the page's own size is not known (A4). */
    private static final float PAGE_RATIO = 297f / 210f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnPageChangeListener onPageChangeListener;
    private OnDrawListener onDrawListener;

    private File file;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int pageCount;
    /** Shown page, from 1; 0 before the document is loaded. */
    private int currentPage;
    private Bitmap pageBitmap;
    private int pageBitmapIndex = -1;
    private String message = "加载中...";
    private float downX;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Loads the document at url, saved in the app's files as fileName, then calls
     * onLoadCompleteListener.loadComplete(pages) and onPageChangeListener.onPageChanged(1, pages)
     * on the main thread.
     */
    public void fileFromLocalStorage(final OnPageChangeListener onPageChangeListener,
                                     final OnLoadCompleteListener onLoadCompleteListener,
                                     OnDrawListener onDrawListener, final String url, final String fileName) {
        this.onPageChangeListener = onPageChangeListener;
        this.onDrawListener = onDrawListener;
        closeDocument();
        message = "加载中...";
        invalidate();
        final File target = new File(getContext().getFilesDir(), fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File loaded;
                int pages;
                try {
                    loaded = fetch(url, target);
                    pages = countPages(loaded);
                } catch (IOException e) {
                    final String error = "文档加载失败";
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            message = error;
                            invalidate();
                        }
                    });
                    return;
                }
                final File doc = loaded;
                final int count = pages;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        file = doc;
                        openRenderer();
                        pageCount = count;
                        currentPage = count > 0 ? 1 : 0;
                        message = count > 0 ? null : "文档没有页面";
                        invalidate();
                        if (onLoadCompleteListener != null) {
                            onLoadCompleteListener.loadComplete(count);
                        }
                        if (count > 0 && onPageChangeListener != null) {
                            onPageChangeListener.onPageChanged(currentPage, count);
                        }
                    }
                });
            }
        }, "PDFView-load").start();
    }

    /** Downloads an http(s) url into target; any other url names a local file. */
    private static File fetch(String url, File target) throws IOException {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            File local = new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
            if (!local.isFile()) {
                throw new IOException("no such file: " + url);
            }
            return local;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            File part = new File(target.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot save " + target);
            }
            return target;
        } finally {
            connection.disconnect();
        }
    }

    /** Pages by PdfRenderer when the platform can open the file, else from the file's page tree. */
    private static int countPages(File file) throws IOException {
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer probe = new PdfRenderer(fd);
            try {
                return probe.getPageCount();
            } finally {
                probe.close();
            }
        } catch (Throwable platformCannot) {
            return countPagesInFile(readAll(file));
        }
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern TYPE_PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern TYPE_PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern OBJ_STREAM = Pattern.compile("/Type\\s*/ObjStm(?![A-Za-z])");
    private static final Pattern FIRST = Pattern.compile("/First\\s+(\\d+)");

    /**
     * Reads the page tree: the /Count of the root /Pages node (the largest one), or the number of
     * /Page objects when no /Pages node has a count. Objects packed in compressed object streams
     * are read too. Later definitions of an object (incremental updates) replace earlier ones.
     */
    static int countPagesInFile(byte[] data) throws IOException {
        String text = new String(data, "ISO-8859-1");
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        Map<String, String> objects = new HashMap<>();
        Matcher m = OBJECT.matcher(text);
        while (m.find()) {
            String body = m.group(2);
            objects.put(m.group(1), body);
            if (OBJ_STREAM.matcher(body).find()) {
                readObjectStream(body, objects);
            }
        }
        int rootCount = 0;
        Set<String> pages = new HashSet<>();
        for (Map.Entry<String, String> e : objects.entrySet()) {
            String body = dictionaryPart(e.getValue());
            if (TYPE_PAGES.matcher(body).find()) {
                Matcher c = COUNT.matcher(body);
                if (c.find()) {
                    rootCount = Math.max(rootCount, Integer.parseInt(c.group(1)));
                }
            } else if (TYPE_PAGE.matcher(body).find()) {
                pages.add(e.getKey());
            }
        }
        return rootCount > 0 ? rootCount : pages.size();
    }

    /** The object's text before its stream data, if it has any. */
    private static String dictionaryPart(String body) {
        int stream = body.indexOf("stream");
        return stream >= 0 ? body.substring(0, stream) : body;
    }

    /** Adds the objects packed in a FlateDecode object stream to objects. */
    private static void readObjectStream(String body, Map<String, String> objects) {
        int streamAt = body.indexOf("stream");
        int endAt = body.lastIndexOf("endstream");
        if (streamAt < 0 || endAt <= streamAt || !body.substring(0, streamAt).contains("/FlateDecode")) {
            return;
        }
        Matcher first = FIRST.matcher(body.substring(0, streamAt));
        if (!first.find()) {
            return;
        }
        int start = streamAt + "stream".length();
        if (body.startsWith("\r\n", start)) {
            start += 2;
        } else if (body.startsWith("\n", start) || body.startsWith("\r", start)) {
            start += 1;
        }
        String packed;
        try {
            packed = new String(inflate(body.substring(start, endAt).getBytes("ISO-8859-1")), "ISO-8859-1");
        } catch (IOException | DataFormatException e) {
            return;
        }
        int firstOffset = Integer.parseInt(first.group(1));
        if (firstOffset > packed.length()) {
            return;
        }
        String[] header = packed.substring(0, firstOffset).trim().split("\\s+");
        for (int i = 0; i + 1 < header.length; i += 2) {
            try {
                int from = firstOffset + Integer.parseInt(header[i + 1]);
                int to = i + 3 < header.length ? firstOffset + Integer.parseInt(header[i + 3]) : packed.length();
                if (from <= to && to <= packed.length()) {
                    objects.put(header[i], packed.substring(from, to));
                }
            } catch (NumberFormatException e) {
                return;
            }
        }
    }

    private static byte[] inflate(byte[] compressed) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    private void openRenderer() {
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (Throwable platformCannot) {
            renderer = null;
            closeDescriptor();
        }
    }

    private void closeDocument() {
        if (renderer != null) {
            try {
                renderer.close();
            } catch (Throwable ignored) {
                // already closed
            }
            renderer = null;
        }
        closeDescriptor();
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        pageBitmapIndex = -1;
        pageCount = 0;
        currentPage = 0;
    }

    private void closeDescriptor() {
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
            descriptor = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        closeDocument();
        super.onDetachedFromWindow();
    }

    private void showPage(int page) {
        if (page < 1 || page > pageCount || page == currentPage) {
            return;
        }
        currentPage = page;
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageCount == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float swipe = getWidth() / 5f;
                boolean next = Math.abs(dx) > swipe ? dx < 0 : event.getX() > getWidth() / 2f;
                showPage(next ? currentPage + 1 : currentPage - 1);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        if (currentPage == 0) {
            paint.setColor(Color.DKGRAY);
            if (message != null) {
                canvas.drawText(message, width / 2f, height / 2f, paint);
            }
            return;
        }
        float ratio = PAGE_RATIO;
        Bitmap bitmap = renderPage(width, height);
        if (bitmap != null) {
            ratio = bitmap.getHeight() / (float) bitmap.getWidth();
        }
        float margin = 8 * getResources().getDisplayMetrics().density;
        float pageWidth = width - 2 * margin;
        float pageHeight = pageWidth * ratio;
        if (pageHeight > height - 2 * margin) {
            pageHeight = height - 2 * margin;
            pageWidth = pageHeight / ratio;
        }
        float left = (width - pageWidth) / 2f;
        float top = (height - pageHeight) / 2f;
        RectF page = new RectF(left, top, left + pageWidth, top + pageHeight);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(page, paint);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, page, paint);
        } else {
            paint.setColor(Color.DKGRAY);
            canvas.drawText("第 " + currentPage + " / " + pageCount + " 页", width / 2f, height / 2f, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(page, paint);
        paint.setStyle(Paint.Style.FILL);
        if (onDrawListener != null) {
            canvas.save();
            canvas.translate(left, top);
            onDrawListener.onLayerDrawn(canvas, pageWidth, pageHeight, currentPage);
            canvas.restore();
        }
    }

    /** The shown page drawn by PdfRenderer, fitted to the view; null when it cannot render. */
    private Bitmap renderPage(int width, int height) {
        if (renderer == null) {
            return null;
        }
        int index = currentPage - 1;
        if (pageBitmap != null && pageBitmapIndex == index) {
            return pageBitmap;
        }
        try {
            PdfRenderer.Page page = renderer.openPage(index);
            try {
                float scale = Math.min(width / (float) page.getWidth(), height / (float) page.getHeight());
                int w = Math.max(1, Math.round(page.getWidth() * scale));
                int h = Math.max(1, Math.round(page.getHeight() * scale));
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                if (pageBitmap != null) {
                    pageBitmap.recycle();
                }
                pageBitmap = bitmap;
                pageBitmapIndex = index;
                return bitmap;
            } finally {
                page.close();
            }
        } catch (Throwable platformCannot) {
            renderer = null;
            closeDescriptor();
            return null;
        }
    }
}
