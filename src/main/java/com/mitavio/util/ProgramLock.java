/*
 * Keeps one running copy of the program per lock file by taking an exclusive OS file lock, by
 * default on a file in the user's home directory. One shared instance records at construction
 * whether the file already existed. tryLock reports that as an AbnormalExitException once it holds
 * the lock, and clearAbnormalExistedFlagNTryLock lets the caller accept it and try again. A
 * shutdown hook added by the constructor releases the lock and deletes the file when the JVM
 * exits.
 */
package com.mitavio.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProgramLock {
    
    private static ProgramLock instance;
    
    private final static File DEFAULT_LOCK_FILE = new File(System.getProperty("user.home"), "nazca.lck");
    private static Logger log = Logger.getLogger(ProgramLock.class.getName()); 
    private volatile FileLock lock;
    private volatile File lockFile;
    private volatile boolean alreadyExisted;

    private ProgramLock(File lockFile) throws IOException {
        super();
        this.lockFile = lockFile;
        if (!lockFile.exists()) {
            lockFile.createNewFile();
        } else {
            // A file found here was not deleted by a previous release, and tryLock reports this.
            this.alreadyExisted = true;
        }
        // getInstance constructs at most once, so only one hook is added.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    releaseLock();
                } catch (IOException ex) {
                    log.log(Level.SEVERE, "Fail to clean up program lock", ex);
                }
            }
        });
    }
    
    public synchronized void releaseLock() throws IOException {
        if (lock != null) {
            lock.release();
            if (lockFile.exists()) lockFile.delete();
            log.info("File lock released");
        }
    }

    public static ProgramLock getInstance() throws IOException {
        return getInstance(DEFAULT_LOCK_FILE);
    }
    
    public synchronized static ProgramLock getInstance(File lockFile) throws IOException {
        // The lockFile argument matters only on the first call; later calls return the existing
        // instance whatever file they pass.
        if (instance == null) {
            instance = new ProgramLock(lockFile);
        }
        return instance;
    }
    
    public synchronized boolean tryLock() throws IOException, AbnormalExitException {
        if (lock == null) {
            Thread t = Thread.currentThread();
            FileChannel fc = new RandomAccessFile(lockFile, "rw").getChannel();
            // Non-blocking: returns null instead of waiting when another process holds the lock.
            lock = fc.tryLock();
            if (lock == null) {
                // the lock is held by another process
                log.log(Level.WARNING, "File locked by another process");
            } else {
                if (alreadyExisted) {
                    // The lock is already held at this point, so the caller owns it even though
                    // the exception is thrown.
                    throw new AbnormalExitException(new Date(lockFile.lastModified()));
                } else {
                    log.info(t.getName() + " got the lock");
                }
            }
        }
        return lock != null;
    }
    
    public synchronized boolean clearAbnormalExistedFlagNTryLock() throws IOException {
        boolean result = false;
        // Cleared before tryLock so the leftover file no longer triggers the exception.
        this.alreadyExisted = false;
        try {
            result = tryLock();
        } catch (AbnormalExitException ex) {
            // just ignore this exception because flag has been cleared already
        }
        return result;
    }
    
}
