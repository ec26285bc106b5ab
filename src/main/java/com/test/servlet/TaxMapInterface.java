package com.test.servlet;

import java.io.File;

/**
 * Callback run for each file found, appending an entry to the shared buffer.
 */
interface  TaxMapInterface {
	
		public  void dealCreatFile(File file,StringBuffer sb); 
}
