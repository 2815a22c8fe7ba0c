/*
 * Runs a batch OCR export. Starting from a configured image file or directory, it sends each JPEG
 * or PNG to TranslateApi, draws the detected text boxes onto a copy of the image and writes
 * everything into an HTML table in an output folder next to the input. configure must be called
 * before run, because getOutputDir and processPath read inputFile. run clears the result list and
 * the output folder, then walks the input recursively through processPath, which calls
 * recognizeFile for each image. It then streams the report through writeHtml, which opens the
 * shared reportWriter on first use; run closes that writer at the end. Each image yields one
 * ExportItem, whose status decides whether its boxes and text appear in the report.
 */
package com.baidu.baidutranslate.pic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.text.TextUtils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.data.model.OcrContent;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.data.parser.OcrSimpleResultParser;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Response;

public final class HtmlReportExporter implements Runnable {

    // OCR类型
    private static final String OCR_TYPE = "0";

    private Context context;
    private File inputFile;  // 用户选择的输入文件/目录
    /**
     * Kept across runs and cleared at the start of run rather than reallocated.
     */
    private List<ExportItem> results; // 结果
    private String fromLang, toLang;  // 识别前，翻译后语言
    /**
     * Opened on first use by writeHtml and set back to null after run closes it, so the next run
     * opens a fresh writer.
     */
    private Writer reportWriter; // html的写io

    public HtmlReportExporter(Context context) {
        this.context = context;
    }

    public void configure(File file, String fromLang, String toLang) {
        inputFile = file;
        this.fromLang = fromLang;
        this.toLang = toLang;
    }

    @Override
    public void run() {
        if (results == null) {
            results = new LinkedList<>();
        } else {
            results.clear();
        }

        // 先清理output文件夹
        File outputDir = new File(getOutputDir());
        OfflineResourceUtil.deleteFile(outputDir);

        // 处理路径
        processPath(inputFile, fromLang, toLang);
        // 生成结果报告
        writeReport(results);
        // 关闭io写入
        CollectionUtils.closeQuietly(reportWriter);
        reportWriter = null;

        // 弹出完成提示
        ToastUtils.show(R.string.complete);
        Logger.logInfo("处理完成");
    }

    // 处理文件或目录
    private void processPath(File file, String from, String to) {
        // Any path containing "output" anywhere is skipped, which keeps generated images from
        // being processed again but also skips a path such as /sdcard/myoutput/a.jpg.
        if (file.isDirectory() && !file.getAbsolutePath().contains("output")) {
            // 遍历目录
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be listed; such a directory is then
            // skipped.
            if (files != null) {
                for (File f : files) {
                    processPath(f, from, to);
                }
            }
        } else if (file.isFile() && !file.getAbsolutePath().contains("output")) {
            // Lower-casing makes the extension test ignore case, so A.JPG is included too.
            String filename = file.getName().toLowerCase();
            if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png")) {
                // jpg,jpeg,png图片才进行处理

                // 进行ocr识别
                ExportItem result = recognizeFile(file, from, to);
                // Items with a non-zero status are still added to results below, but they get no
                // boxed image.
                if (result.status == 0) {

                    // 识别成功则进行画框
                    OcrResult ocrResult = result.ocrResult;

                    // 加载原图片
                    Bitmap src = ImageUtil.loadScaledBitmap(result.sourceImage.getAbsolutePath());
                    // 创建复制图片
                    Bitmap dest = Bitmap.createBitmap(src.getWidth(),
                            src.getHeight(), Bitmap.Config.ARGB_8888);
                    // The new blank ARGB_8888 bitmap of the same size is mutable, so the canvas
                    // can draw on it; the source is painted onto it first and then recycled.
                    Canvas canvas = new Canvas(dest);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // 先画上原图片
                    canvas.drawBitmap(src, 0, 0, paint);
                    // 释放原图片
                    ImageUtil.recycleBitmap(src);
                    paint.setColor(Color.BLUE);
                    paint.setStyle(Paint.Style.STROKE);

                    // 循环画框
                    for (int i=0; i<ocrResult.content.size(); i++) {
                        OcrContent content = ocrResult.content.get(i);
                        // When corner points are present the box is traced as a closed polygon
                        // (moveTo the first point, lineTo the rest, close after the last);
                        // otherwise the axis-aligned rectangle from getParsedRect is drawn.
                        if (content.point4 != null) {
                            Path path = new Path();
                            for (int j=0; j<content.point4.length; j++) {
                                Point point = content.point4[j];
                                if (j == 0) {
                                    path.moveTo(point.x, point.y);
                                } else {
                                    path.lineTo(point.x, point.y);
                                }

                                if (j == content.point4.length-1) {
                                    path.close();
                                }
                            }
                            canvas.drawPath(path, paint);
                        } else  {
                            canvas.drawRect(content.getParsedRect(), paint);
                        }
                    }

                    // 循环结束，写入到output目录
                    File outputFile = new File(getOutputDir(), System.currentTimeMillis()+".jpg");
                    ImageUtil.saveAsJpeg(dest, outputFile.getAbsolutePath(), true);
                    result.outputImage = outputFile;
                }

                // 加入结果列表
                results.add(result);
            }
        }
    }

    // 对文件进行ocr识别
    private ExportItem recognizeFile(File file, String from, String to) {
        ExportItem result = new ExportItem();
        result.fromLang = from;
        result.toLang = to;
        // 加载bitmap并压缩
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Scaled through ImageUtil.scaleBitmap with a 1280 by 1280 bound before saving; the saved
        // copy is what is uploaded and what the report's first column shows.
        bitmap = ImageUtil.scaleBitmap(bitmap, 1280, 1280, true);
        // 写入
        File newFile = new File(getOutputDir(), System.currentTimeMillis()+".jpg");
        Logger.logInfo("正在处理文件："+ file.getAbsolutePath());
        ImageUtil.saveAsJpeg(bitmap, newFile.getAbsolutePath(), true);
        result.sourceImage = newFile;
        // 进行ocr
        Response response = TranslateApi.ocrTranslateSync(context, from, to, OCR_TYPE, newFile);
        // Status values: 0 (the int default) for success, -1 for a null response, -2 for an
        // exception while reading or parsing, -3 when the parser returns null, -4 when the OCR
        // error field is non-zero, or the HTTP status code of an unsuccessful response.
        if (response == null) {
            result.status = -1;
            result.errorMessage = "网络请求返回null";
        } else {
            try {
                if (response.isSuccessful()) {
                    String src = response.body().string();
                    OcrSimpleResultParser parser = new OcrSimpleResultParser();
                    OcrResult ocrResult = (OcrResult) parser.parse(src);
                    if (ocrResult == null) {
                        result.status = -3;
                        result.errorMessage = "网络请求正常，返回结果不是JSON: "+src;
                    } else {
                        if (ocrResult.error != 0) {
                            result.status = -4;
                            result.errorMessage = "网络请求正常，返回结果异常: "+src;
                        } else {
                            result.ocrResult = ocrResult;
                        }
                    }
                } else {
                    result.status = response.code();
                    result.errorMessage = "网络请求出错，statusCode: "+response.code();
                }
            } catch (Exception e) {
                result.status = -2;
                result.errorMessage = "网络请求出错，IOException: "+e.getMessage();
            } finally {
                // The response is closed on every path through the try, including when an
                // exception is thrown.
                response.close();
            }
        }

        return result;
    }

    // 写入最终报告
    private void writeReport(List<ExportItem> results) {
        // The header, each row and the closing tags go through separate writeHtml calls, so rows
        // reach the file as they are built.
        StringBuilder html = new StringBuilder();
        html.append("<html>").append("\r\n");

        // 网站meta charset 设置为utf-8
        html.append("<head>").append("\r\n");
        html.append("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">").append("\r\n");
        html.append("<style>td img { width: 100%; height: auto;}  td { word-break: break-all; word-wrap: break-word; } </style>").append("\r\n");
        html.append("</head>").append("\r\n");

        html.append("<body>").append("\r\n");
        html.append("<table border=\"1\" width=\"100%\">").append("\r\n");
        writeHtml(html.toString());

        // 遍历结果报告
        for (int i=0; i<results.size(); i++) {
            ExportItem item = results.get(i);
            // Row numbers start at 1: the first result is shown as row 1.
            writeHtml(buildReportRow(item, i+1));
        }

        html = new StringBuilder();
        html.append("</table>").append("\r\n");
        html.append("</body>").append("\r\n");
        writeHtml(html.toString());
    }

    // 生成结果列
    private static String buildReportRow(ExportItem item, int index) {
        StringBuilder column = new StringBuilder();
        column.append("  <tr>").append("\r\n");

        // 第一格（左侧）： 放入原图片
        column.append("    <td  width=\"40%\">").append("\r\n");
        // Image sources are bare file names; they resolve because index.html and both images sit
        // in the same output folder.
        column.append("      <img src=\"" + item.sourceImage.getName() + "\"/>" + "\r\n");
        column.append("    </td>").append("\r\n");

        // 第二格（中间）： 放入画框的图片
        column.append("    <td  width=\"40%\">").append("\r\n");
        // Only successful items have an outputImage; for failures the middle cell stays empty.
        if (item.status == 0) {
            column.append("      <img src=\"" + item.outputImage.getName() + "\"/>" + "\r\n");
        }
        column.append("    </td>").append("\r\n");

        // 第三格（右侧）： 放入文字信息
        column.append("    <td  width=\"20%\">\n");
        column.append("      <p>\n");
        // The language shown is fromLang; toLang is not written to the report.
        column.append("        <font color=\"red\">行号："+index+"  语种："+encodeText(item.fromLang)+"</font>\n");
        column.append("      </p>\n");
        // Failed items show their error message; successful ones list the source text of each
        // recognized line, separated by an empty paragraph.
        if (item.status != 0) {
            column.append(encodeText(item.errorMessage));
        } else {
            // 没有出错，则识别结果
            OcrResult result = item.ocrResult;
            for (int i=0; i<result.content.size(); i++) {
                if (i != 0) {
                    column.append("      <p/>\n");
                }
                OcrContent content = result.content.get(i);
                column.append("      <p>\n");
                column.append("        <font color=\"red\">"+encodeText(content.src)+"</font>\n");
                column.append("      </p>\n");
            }
        }
        column.append("    </td>").append("\r\n");

        column.append("  </tr>").append("\r\n");
        return column.toString();
    }

    // 将纯文本转为html文本
    private static String encodeText(String text) {
        // Escapes HTML special characters so recognized text and error messages, which can contain
        // the raw response, do not break the markup; null becomes the text "null".
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }

    // 写入报告
    private void writeHtml(String html) {
        if (reportWriter == null) {
            // The file is opened in append mode. If opening fails, the writer stays null, this
            // chunk is dropped and the next call tries to open the file again.
            File file = new File(getOutputDir(), "index.html");
            if (! file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                reportWriter = new FileWriter(file, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (reportWriter != null) {
            try {
                reportWriter.write(html);
                // Each chunk is followed by CRLF and flushed at once, so the file holds everything
                // written so far.
                reportWriter.write("\r\n");
                reportWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 获取最终目录文件
    private String getOutputDir() {
        String outputDir;
        // For a directory the folder is <dir>/output; for a single file it sits beside the file,
        // e.g. /sdcard/pics/a.jpg gives /sdcard/pics/output. The folder is created when missing,
        // which recreates it after run deletes it.
        if (inputFile.isDirectory()) {
            outputDir = inputFile.getAbsolutePath()+"/output";
        } else {
            outputDir = inputFile.getParent()+"/output";
        }
        File outputFile = new File(outputDir);
        if (! outputFile.exists()) {
            outputFile.mkdirs();
        }
        return outputDir;
    }

    // 单个导出项
    private static final class ExportItem {
        /**
         * 0 means recognition succeeded and ocrResult is set; recognizeFile sets the other codes.
         */
        int status;
        String errorMessage;
        OcrResult ocrResult;
        File sourceImage, outputImage; // 原图片，画框后的图片
        String fromLang, toLang;
    }

}
