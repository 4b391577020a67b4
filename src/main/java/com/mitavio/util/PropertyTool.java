/*
 * Reads and writes java.util.Properties files under a per-project hidden folder, resolved as
 * folder (or user.home) / "." plus project name (default "nazca") / fileName. Loading goes through
 * getFile, which creates the folder and an empty file when they are missing. Saving builds the
 * same path itself and writes XML. Each method rethrows IOException unchanged and wraps any other
 * exception in an IOException, so callers handle one checked type.
 */
package com.mitavio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.xml.sax.SAXParseException;

public final class PropertyTool {
    
    public static final String DEFAULT_PROJECT_NAME = "nazca"; 
    
    private static final long serialVersionUID = 1071430514085743584L;
    
    
    private PropertyTool() {
        super();
    }
    
    public static Properties loadProperty(String fileName) throws IOException, SAXParseException {
        return loadProperty(null, null, fileName);
    }
    
    private static File getFile(File folder, String prjName, String fileName) throws IOException {
        File file = folder==null ? new File(System.getProperty("user.home")) : folder;
        String s = prjName==null ? DEFAULT_PROJECT_NAME : prjName;
        // Example: with folder null, prjName null and fileName "a.xml", the path is
        // user.home/.nazca/a.xml.
        File file1 = new File(file, "." + s + File.separator + fileName);
        if (!file1.exists()) {
            // Parent folders are created first because createNewFile throws IOException when the
            // directory does not exist.
            file1.getParentFile().mkdirs();
            file1.createNewFile();
        }
        return file1;
    }
    
    public static Properties loadProperty(File folder, String prjName, String fileName) throws IOException {
        Properties props = new Properties();
        try {
            // Expects the XML properties format that saveProperty writes.
            props.loadFromXML(new FileInputStream(getFile(folder, prjName, fileName)));
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            IOException ioeEx = new IOException(ex);
            throw ioeEx;
        }
        
        return props;
    }
    
    @Deprecated
    public static Properties loadPlainProperty(File folder, String prjName, String fileName) throws IOException {
        Properties props = new Properties();
        try {
            // Reads the plain key=value text format rather than XML.
            props.load(new FileInputStream(getFile(folder, prjName, fileName)));
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            IOException ioeEx = new IOException(ex);
            throw ioeEx;
        }
        
        return props;
    }
    
    public static void saveProperty(Properties pros, String fileName) throws IOException {
        saveProperty(pros, null, null, fileName);
    }
    
    public static void saveProperty(Properties pros, File folder, String prjName, String fileName) throws IOException {
        File file = folder==null ? new File(System.getProperty("user.home")) : folder;
        String s = prjName==null ? DEFAULT_PROJECT_NAME : prjName;
        // Uses the same path rule as getFile, so files saved here are the ones the load methods
        // find.
        File file1 = new File(file, "." + s + File.separator + fileName);
        
        if (!file1.getParentFile().exists()) {
            file1.getParentFile().mkdirs();
        }
        
        if (!file1.exists()) {
            file1.createNewFile();
        }
        
        try {
            // FileOutputStream truncates the file, so afterwards it holds only the given
            // properties.
            pros.storeToXML(new FileOutputStream(file1), "Nazca Config File");
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            IOException ioeEx = new IOException(ex);
            throw ioeEx;
        }
    }
    
    
}
