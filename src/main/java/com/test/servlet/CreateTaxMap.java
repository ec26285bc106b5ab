/*
 * Scans every file under the working directory twice and writes taxmap.js, which declares currdir
 * plus two object literals: _tabs from .html files and _tpls from .xml files. RecursionLookForFile
 * walks the tree depth-first and hands each regular file to a TaxMapInterface callback, which
 * appends a "key":{...}, entry to one shared StringBuffer. After each pass main trims the trailing
 * comma and closes the literal, so the passes must run in order.
 */
package com.test.servlet;

import java.io.File;
import java.io.FileOutputStream;

public class CreateTaxMap {

	/**
	 * Backslashes become forward slashes so this prefix matches paths normalised the same way in
	 * createTabs and createTpls, where it is stripped to leave relative URLs.
	 */
	private static String path = (System.getProperty("user.dir") + System.getProperty("file.separator")).replaceAll("\\\\", "/");

	public static void main(String[] args) {
		System.out.println(path);
		System.out.println(new File("").getAbsolutePath());
		int length;
		File file = new File(path);
		StringBuffer tabs = new StringBuffer("var currdir=\"" + path + "\";");
		tabs.append("var _tabs={");
		RecursionLookForFile(file, tabs, new TaxMapInterface() {

			@Override
			public void dealCreatFile(File file, StringBuffer sb) {
				createTabs(file, sb);
			}
		});
		length = tabs.length();
		// Each entry ends with a comma, so dropping the last one keeps the literal valid; with no
		// entries the buffer ends in "{" and nothing is removed.
		if (tabs.lastIndexOf(",") == length - 1) {
			tabs.deleteCharAt(length - 1);
		}
		tabs.append("};");
		System.out.println(tabs);
		tabs.append("var _tpls={");
		RecursionLookForFile(file, tabs, new TaxMapInterface() {

			@Override
			public void dealCreatFile(File file, StringBuffer sb) {
				createTpls(file, sb);
			}
		});
		length = tabs.length();
		if (tabs.lastIndexOf(",") == length - 1) {
			tabs.deleteCharAt(length - 1);
		}
		tabs.append("};");
		System.out.println(tabs);
		File newFile = new File(path + File.separator + "taxmap.js");
		if (!createAndWrite(newFile, tabs.toString())) {
			System.exit(1);
		}

	}

	public static boolean createAndWrite(File file, String content) {
		try {
			createFile(file);
			return writeTxtFile(content, file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static void RecursionLookForFile(File file, StringBuffer sb, TaxMapInterface call) {
		if (file.isFile()) {
			System.out.println("file.getPath():" + file.getPath());
			call.dealCreatFile(file, sb);
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// An empty or unlistable directory ends only that branch of the walk.
			if (childFile == null || childFile.length == 0) {
				System.out.println("空文件夹");
				return;
			}
			for (File f : childFile) {
				RecursionLookForFile(f, sb, call);
			}
		}
	}

	private static void createTpls(File file, StringBuffer sb) {

		String name = file.getName();
		if (name.endsWith(".xml")) {
			System.out.println(file.getParentFile());
			String fileName = file.getName().replace(".xml", "");
			String[] codeName = fileName.split("_");
			// Only names with at least four underscore-separated parts are used; for example,
			// a_b_c_d.xml gives the key "a_b_c".
			if (codeName.length > 3) {
				sb.append("\"" + codeName[0] + "_" + codeName[1] + "_" + codeName[2] + "\"");

				sb.append(":{\"tplurl\":currdir+\"" + file.getPath().replaceAll("\\\\", "/").replace(path, "") + "\"},");
			}
		}
	}

	private static void createTabs(File file, StringBuffer sb) {
		String name = file.getName();
		if (name.endsWith(".html")) {
			String fileName = file.getName().replace(".html", "");
			String[] codeName = fileName.split("_");
			// For example, 12_Home.html gives the key "12" and the title "Home"; a name with no
			// underscore is used for both.
			if (codeName.length >= 2) {
				fileName = codeName[1];
			}
			sb.append("\"" + codeName[0] + "\"");

			sb.append(":{\"tabtitle\":\"" + fileName + "\",\"taburl\":currdir+\"" + file.getPath().replaceAll("\\\\", "/").replace(path, "") + "\"},");
		}
	}

	/**
	 * 创建文件
	 * 
	 * @param fileName
	 *            文件
	 * @return 是否创建成功，成功则返回true
	 */
	public static boolean createFile(File fileName) throws Exception {
		boolean flag = false;
		try {
			// An existing file is left in place here and is then overwritten by writeTxtFile.
			fileName.createNewFile();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 向txt文件中写入字符串
	 * 
	 * @param content
	 *            写入的字符串
	 * @param fileName
	 *            文件
	 * @return 是否写入成功
	 */
	public static boolean writeTxtFile(String content, File fileName) throws Exception {
		boolean flag = false;
		FileOutputStream o = null;
		try {
			o = new FileOutputStream(fileName);
			o.write(content.getBytes("utf-8"));
			o.close();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (o != null) {
				o.close();
			}
		}
		return flag;
	}
}
