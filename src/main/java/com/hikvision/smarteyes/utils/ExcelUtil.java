package com.hikvision.smarteyes.utils;

import android.content.ContentValues;

import com.hikvision.smarteyes.utils.log.DFLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * The face library sheet (.xls): a title row, then one row per face.
 */
public class ExcelUtil {
    private static final String TAG = "ExcelUtil";
    /** The sheet could not be written: the export's file-save failure code. */
    private static final int ERR_WRITE = 1125;

    /**
     * One ContentValues per data row of the first sheet, keyed by the first row's titles; empty
     * cells are left out. Null when the file cannot be read as .xls.
     */
    public static List<ContentValues> getExcelData(File file) {
        Workbook workbook = null;
        try {
            workbook = Workbook.getWorkbook(file);
            Sheet sheet = workbook.getSheet(0);
            List<ContentValues> rows = new ArrayList<>();
            if (sheet.getRows() == 0) {
                return rows;
            }
            Cell[] titles = sheet.getRow(0);
            for (int r = 1; r < sheet.getRows(); r++) {
                Cell[] cells = sheet.getRow(r);
                ContentValues values = new ContentValues();
                for (int c = 0; c < cells.length && c < titles.length; c++) {
                    String text = cells[c].getContents();
                    if (!text.isEmpty() && !titles[c].getContents().isEmpty()) {
                        values.put(titles[c].getContents(), text);
                    }
                }
                rows.add(values);
            }
            return rows;
        } catch (IOException | BiffException e) {
            DFLog.e(TAG, "getExcelData failed: " + file + ", " + e);
            return null;
        } finally {
            if (workbook != null) {
                workbook.close();
            }
        }
    }

    /**
     * Writes dir/name: the titles, then per face id the id and its picture file `<id>.jpg` (as
     * FaceSdk.faceLibExport saves it). No ids (null) gives the title row alone, the template.
     * Returns 0, or ERR_WRITE.
     */
    public static int writeExcelData(String dir, String name, String[] titles, List<String> faceIds) {
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(new File(dir, name));
            WritableSheet sheet = workbook.createSheet("faceInfo", 0);
            for (int c = 0; c < titles.length; c++) {
                sheet.addCell(new Label(c, 0, titles[c]));
            }
            if (faceIds != null) {
                for (int i = 0; i < faceIds.size(); i++) {
                    sheet.addCell(new Label(0, i + 1, faceIds.get(i)));
                    sheet.addCell(new Label(1, i + 1, faceIds.get(i) + ".jpg"));
                }
            }
            workbook.write();
            workbook.close();
            return 0;
        } catch (IOException | WriteException e) {
            DFLog.e(TAG, "writeExcelData failed: " + dir + File.separator + name + ", " + e);
            return ERR_WRITE;
        }
    }
}
