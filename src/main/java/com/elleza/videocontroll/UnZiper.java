/*
 * Extracts every entry of a zip file into a target directory and returns one of the State codes.
 * Subclasses supply the free-space check through hasSpace, which is asked before each file entry.
 * An existing target file is resolved first by the sticky skip-all or override-all flags and then
 * by onFileExistListener. A cancel, whether from cancel() or from a listener answer, stops the
 * work at the next entry or the next buffer write. An entry whose resolved path leaves the target
 * directory aborts with BAD_ZIP.
 */
package com.elleza.videocontroll;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public abstract class UnZiper {
	
	public interface State{
		int CANCLE = 4;
		int OK = 5;
		int BAD_ZIP = 6;
		int FAILED = 7;
		int EMPTY_ZIP = 8;
		int NO_SPACE = 9;
	}

	/**
	 * Answer codes returned by onFileExist for an existing target; CANCLE shares the value 4 with
	 * State.CANCLE.
	 */
	public interface OnFileExist{
		//skip this file
		int SKIP = 0;
		//skip other file which already exists
		int SKIP_ALL = 1;
		//overrider the target file 
		int OVERRIDE = 2;
		//overrider all the file which already exists
		int OVERRIDE_ALL = 3;
		int CANCLE = 4;
		int onFileExist(File exist);
	}
	
	/**
	 * Optional; when it is null, an existing file is overwritten unless skip-all is set.
	 */
	public OnFileExist onFileExistListener ;
	
	private boolean overrideAll = false;
	private boolean skipAll = false;
	private boolean cancle = false;
	
	public void cancle(){
		cancle = true;
	}
	
	/**
	 * Enabling either all-flag clears the other; disabling one leaves the other unchanged.
	 */
	public void setOverrideAll(boolean ovAll){
		this.overrideAll = ovAll;
		if(overrideAll)
			skipAll = false;
	}
	
	public void setSkipAll(boolean skAll){
		this.skipAll = skAll;
		if( skipAll )
			overrideAll = false;
	}
	
	/*
	 * returns one of the State codes
	 */
	public int unzip(File zipFile , String toPath){
		if( ! prepared(zipFile, toPath) )
			return State.FAILED;
		
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			if(entries == null || !entries.hasMoreElements()){
				closeZip(zip);
				return State.EMPTY_ZIP;
			}
			// The separator is appended so entry names concatenate into paths under toPath.
			if(!toPath.endsWith(File.separator)){
				toPath += File.separator;
			}
			while( entries.hasMoreElements() ){
				if( cancle ){
					closeZip( zip );
					return State.CANCLE;
				}
				ZipEntry entry = entries.nextElement();
				String ename = toPath + entry.getName();
				// Example: with toPath "/sd/out/", an entry named "../a.txt" resolves to
				// "/sd/a.txt", which lacks the "/sd/out/" prefix, so extraction stops with BAD_ZIP
				// and earlier entries stay extracted.
				if( ! isWithinDir(toPath, ename) ){
					closeZip(zip);
					return State.BAD_ZIP;
				}
				if(entry.isDirectory()){
					if( ! mkdir4Unzip(ename) ){
						closeZip(zip);
						return State.FAILED;
					}
				} else {
					// entry.getSize() is -1 when the archive does not record a size, and hasSpace
					// then receives -1.
					if( !hasSpace(toPath , entry.getSize()) ){
						closeZip(zip);
						return State.NO_SPACE;
					}
					InputStream in = getEntryInput(zip , entry);
					if (in == null) {
						closeZip(zip);
						return State.FAILED;
					}
					// A skipped file and a CANCLE answer both count as success here; the cancel
					// flag then ends the loop at the next entry.
					if ( !unzipFile(in, ename) ) {
						closeZip(zip);
						closeIO(in);
						return State.FAILED;
					}
					closeIO(in);
				}
			}
			closeZip(zip);
			return State.OK ;
			
		} catch (ZipException e) {
			// ZipException is a subclass of IOException, so it is caught first to map malformed
			// archives to BAD_ZIP.
			return State.BAD_ZIP;
		} catch (IOException e) {
			return State.FAILED;
		} 
	}
	
	private boolean isWithinDir(String dir, String path) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// Equality admits the target directory itself, and the separator-ended prefix keeps a
		// sibling such as "/sd/out2" from matching "/sd/out".
		return target.equals(base) || target.startsWith(prefix);
	}

	private InputStream getEntryInput(ZipFile zip , ZipEntry entry) {
		if ( entry == null ) {
			return null;
		}
		try {
			return zip.getInputStream(entry);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * One 4096-byte buffer per instance, reused for every entry.
	 */
	private byte[] buf = new byte[4096];
	//解压缩 每个文件 
	private boolean unzipFile(InputStream in , String toPath) {
		boolean unziped = true;
		
		File to = new File(toPath);
		//创建父目录
		File parent = to.getParentFile();
		// A missing parent is created first and a new file is written directly; only an existing
		// file checks skip-all, then override-all, then the listener.
		if( ! parent.exists()  &&  ! parent.mkdirs() ){
			unziped = false;//创建失败
		}else if(!to.exists()){//目标文件不存在
			unziped = writeFile(in, to);
		}else if( skipAll )//跳过已存在的文件
			;
		else if( overrideAll )
			unziped = delete4Cpoy(in, to);
		else if( onFileExistListener == null ){//默认覆盖；应当用户主动设置监听。
			unziped = delete4Cpoy(in, to);
		}else{
			int ope = onFileExistListener.onFileExist(to);
			switch (ope) {
			case OnFileExist.SKIP:
				break;
			// The current file is skipped too; later existing files are skipped without asking.
			case OnFileExist.SKIP_ALL: 
				setSkipAll(true);
				break;
				
			case OnFileExist.OVERRIDE:
				unziped = delete4Cpoy(in, to);
				break;
			case OnFileExist.OVERRIDE_ALL:
				setOverrideAll(true);
				unziped = delete4Cpoy(in, to);
				break;
			case OnFileExist.CANCLE:
				// Returns true with nothing written; unzip sees the flag at its next entry and
				// returns CANCLE.
				cancle();
				break;
			default:
				unziped = delete4Cpoy(in, to);
				break;
			}
		}
		
		return unziped;
	}

	private boolean delete4Cpoy(InputStream in ,  File to) {
		if( to.exists() ){
			if( ! to.delete() )
				return false;
		}
		return writeFile(in, to);
	}
	private boolean writeFile(InputStream in , File to) {
		boolean unziped = true;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream( to , false);
			int read = 0 ;
			// Cancel is checked once per 4096-byte chunk, and stopping here keeps the result true.
			while((read=in.read(buf))!=-1){
				if( cancle )//如果中途时取消则终止循环
					break;
				out.write(buf, 0, read);
			}
		} catch (FileNotFoundException e) {
			unziped = false;
		} catch (IOException e) {
			unziped = false;
		}
		// Both the entry stream and the output are closed here, whether or not writing succeeded.
		closeIO(in,out);
		return unziped;
	}

	private void closeIO(Closeable... ioes ){
		for ( Closeable closeable : ioes ) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	private void closeZip(ZipFile zip ){
		if( zip!=null ){
			try {
				zip.close();
			} catch ( IOException  e) {
			}
		}
	}
	
	private boolean mkdir4Unzip(String ename) {
		File dir = new File ( ename ) ;
		return  dir.exists() ? true: dir.mkdirs(); 
	}

	/**
	 * Only checks that the archive exists and that the destination string is non-empty;
	 * directories are created entry by entry during extraction.
	 */
	private boolean prepared(File zipFile , String dest) {
		if( zipFile == null 		|| 
			!zipFile.exists() 		|| 
			dest == null 			|| 
			dest.length() == 0  ){
			
			return false;
		}
		return true;
	}
	
	/**
	 * Called before each file entry with the target directory and the entry's uncompressed size;
	 * returning false ends extraction with NO_SPACE.
	 */
	public abstract  boolean hasSpace( final String dir , final long size );
}
