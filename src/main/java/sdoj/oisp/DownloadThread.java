/*
 * Fetches one task's file over HTTP into a per-package cache folder on its own thread, resuming a
 * partial file, and reports the outcome to a listener. The constructor keeps a stored task only if
 * its file is already complete, then claims the task's MD5 in the shared set, so a second thread
 * for the same MD5 fails to construct. run either accepts a cached file or prepares the temp file
 * and calls download. download opens the stream through openStream, appends the bytes, then
 * settles the outcome by length and MD5. notifyResult at the end of run releases the MD5, saves
 * the task and calls the listener.
 */
package sdoj.oisp;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Downloads task.url into the cache directory and resumes an existing .tmp file. It checks length
 * and MD5, then strips ".tmp" on success. activeMd5s holds the MD5 of each running download.
 */
public class DownloadThread extends Thread {
	/**
	 * Also the lock object for every add and remove, so the check and the claim for an MD5 happen
	 * as one step.
	 */
	private static HashSet activeMd5s = new HashSet();

	/**
	 * Static and overwritten by each constructor, so getCacheDir and notifyResult use the most
	 * recent thread's context.
	 */
	private static Context appContext = null;
	/**
	 * Filled on the first getCacheDir call and reused afterwards.
	 */
	private static String cacheDirName = null;

	private DownloadTask task = null;
	private DownloadListener listener = null;
	private String downloadDir = null;

	/**
	 * Set true only for an already-downloaded task, a cache hit or a download that passes both the
	 * length and the MD5 check; notifyResult picks onSuccess or onFailure from it.
	 */
	private boolean finished = false;
	private String errorMessage = null;

	public DownloadThread(Context context, DownloadTask task, DownloadListener listener) throws DownloadException {
		this.listener = listener;

		appContext = context;

		this.downloadDir = getCacheDir();
		Logger.log("下载地址:" + downloadDir);

		this.task = TaskStore.findTask(context, task.md5);
		// A stored record replaces the caller's task only when isDownloaded confirms its file.
		// Otherwise the caller's task is used and run starts or resumes the download.
		if ((this.task == null) || (!isDownloaded(this.task))) {
			this.task = task;
		}

		// The active check and the add sit in one block on activeMd5s, so two constructors for the
		// same MD5 cannot both pass.
		synchronized (activeMd5s) {
			if ((this.task == null) || (!isNotActive(this.task.md5)) || StringUtil.isEmpty(this.task.url)) {
				throw new DownloadException("param error or downloading now!");
			}

			activeMd5s.add(this.task.md5);
		}
	}

	private InputStream openStream(Context context, HttpClient client, DownloadTask task) {
		InputStream in = null;
		try {
			// Only spaces are escaped; every other character of the URL is sent as given.
			HttpGet get = new HttpGet(task.url.replace(" ", "%20"));

			// 代理处理
			ProxyInfo proxy = NetworkUtil.getProxyInfo(context);
			// A proxy counts only when it has a non-empty host.
			boolean isProxy = (proxy != null && StringUtil.isNotEmpty(proxy.host));
			if (isProxy) {
				HttpHost proxyHost = new HttpHost(proxy.host, proxy.port);
				// Routes every request from this client through the proxy, including the retry
				// made after a gateway page.
				client.getParams().setParameter("http.route.default-proxy", proxyHost);
				get.setHeader("Accept", "text/vnd.wap.wml, */*");
				get.setHeader("Accept-Charset", "gbk, utf-8, iso-8859-1");
			}

			get.setHeader("User-Agent", "NetFox");
			// Asks only for the bytes not yet on disk. For example, 400 bytes present gives
			// "bytes=400-", and an empty file asks for "bytes=0-".
			long len = FileUtil.getFileLength(task.filePath);
			get.setHeader("RANGE", "bytes=" + len + "-");

			HttpResponse response = client.execute(get);
			int state = response.getStatusLine().getStatusCode();
			if ((state == HttpStatus.SC_OK) || (state == HttpStatus.SC_PARTIAL_CONTENT)) {
				if ((state == HttpStatus.SC_OK) && (len > 0)) {
					// The server ignored RANGE and sends the whole file, so it is written from the start.
					new FileOutputStream(task.filePath).close();
					len = 0;
				}
				HttpEntity entity = response.getEntity();
				in = entity.getContent();

				// Through a proxy, a body whose length differs from the expected remainder is read
				// as a gateway page. If size is 1000 and 400 bytes are on disk, 600 is expected. An
				// unknown length (-1) is read as the file itself.
				if (isProxy) {
					long length = entity.getContentLength();
					if ((length >= 0) && (length != task.size - len)) {
						byte[] buff = new byte[(int) length];
						int pos = 0;
						while (true) {
							// Reads one byte per call until the buffer is full or the stream ends,
							// so pos ends as the count actually read.
							int num = in.read(buff, pos, 1);
							if (num <= 0) {
								break;
							}
							pos += num;
							if (pos == length) {
								break;
							}
						}
						String content = new String(buff);
						// The real URL is the text between "<go href=\"" and the next "\">",
						// searched only after the "onenterforward\">" marker.
						String token = "onenterforward\">";
						int index = content.indexOf(token);
						if (-1 != index) {
							String realUrl = null;
							int tokenLength = token.length();
							token = "<go href=\"";
							int tokenLength2 = token.length();
							int index2 = content.indexOf(token, index + tokenLength);
							if (-1 != index2) {
								String sub = content.substring(index2 + tokenLength2);
								token = "\">";
								index2 = sub.indexOf(token);
								if (-1 != index2) {
									realUrl = sub.substring(0, index2);
								}
							}

							if (realUrl != null) {
								if (in != null) {
									in.close();
									in = null;
								}
								// Unescapes "&amp;" and stores the new URL on the task. The
								// recursive call then sends a fresh request with the same range
								// logic.
								task.url = realUrl.replace("&amp;", "&");
								return openStream(context, client, task);
							}
						}
						// Not a gateway page: the bytes already read are handed on ahead of the rest.
						in = new SequenceInputStream(new ByteArrayInputStream(buff, 0, pos), in);
					}
				}

			}
		} catch (Exception ex) {
			this.errorMessage = String.valueOf(ex);
		}
		// Null when the status is neither 200 nor 206, or on any exception, which is kept in
		// errorMessage.
		return in;
	}

	/**
	 * True only when the path is set, the flag says done, the file exists and its MD5 matches.
	 */
	private static boolean isDownloaded(DownloadTask task) {
		String path = task.filePath;
		return (StringUtil.isNotEmpty(path) && task.downloaded && new File(path).exists() && Md5Util.checkMd5(path,
				task.md5));
	}

	private void notifyResult() {
		synchronized (activeMd5s) {
			// The MD5 is released before the task is saved and the listener runs, so a listener
			// can start a new thread for the same MD5.
			activeMd5s.remove(this.task.md5);
		}
		TaskStore.saveTask(appContext, this.task);

		if (this.listener != null) {
			if (this.finished) {
				this.listener.onSuccess(this.task);
			} else {
				this.listener.onFailure(this.task, this.errorMessage);
			}

		}

	}

	/**
	 * Called only inside the constructor's block on activeMd5s, which is the lock that guards the
	 * set.
	 */
	private synchronized boolean isNotActive(String md5) {
		return (!activeMd5s.contains(md5));
	}

	private static boolean isCached(DownloadTask task) {
		boolean result = false;
		// Looks for the final, un-suffixed name from the URL in the cache folder and accepts it
		// only if its MD5 matches.
		String urlPath = fileNameFromUrl(task.url);
		if (StringUtil.isNotEmpty(urlPath)) {
			urlPath = getCacheDir() + File.separator + urlPath;
			File file = new File(urlPath);
			result = (file.exists() && Md5Util.checkMd5(urlPath, task.md5));
		}
		return result;
	}

	private static String fileNameFromUrl(String url) {
		String result = null;
		if (StringUtil.isNotEmpty(url)) {
			// With no '/' the whole URL is used; a URL ending in '/' gives an empty name.
			result = url.substring(url.lastIndexOf('/') + 1);
		}
		return result;
	}

	private static String tmpNameFromUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1) + ".tmp";
	}

	private void download(Context context, DownloadListener listener) {
		HttpClient client = null;
		FileOutputStream fos = null;
		InputStream in = null;
		int len = -1;

		try {

			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 1 * 60 * 1000); // 连接超时
			HttpConnectionParams.setSoTimeout(httpParams, 1 * 60 * 1000); // 读取超时
			client = new DefaultHttpClient(httpParams);
			in = openStream(context, client, this.task);
			if (in != null) {
				byte[] buff = new byte[10240];
				// Append mode matches the range requested in openStream. After a 200 the file was
				// already emptied, so writing starts at byte 0.
				fos = new FileOutputStream(task.filePath, true);
				int size = 0;
				int progressMin = task.size / 50;
				while ((len = in.read(buff)) != -1) {
					fos.write(buff, 0, len);
					size += len;
					if (size > progressMin) {
						size = 0;
					}
				}
			}
		} catch (Exception ex) {
			this.errorMessage = String.valueOf(ex);
		} finally {
			// Runs on every outcome, before the length checks, so stored progress reflects
			// whatever reached disk.
			TaskStore.updateTask(context, this.task);
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
				}
			}
			if (null != client) {
				client.getConnectionManager().shutdown();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					// nothing todo
				}
			}

			// The length is cast to int and must equal task.size exactly for the MD5 check to run.
			int fSize = (int) FileUtil.getFileLength(this.task.filePath);
			if (this.task.size == fSize) {
				File file = new File(this.task.filePath);
				// With an empty MD5, a full-length file is left as the .tmp file and finished
				// stays false, so the listener gets onFailure.
				if (StringUtil.isNotEmpty(this.task.md5)) {
					if (Md5Util.checkMd5(this.task.filePath, this.task.md5)) {
						this.task.downloaded = true;
						// Drops the last extension, for example ".../clc/a.apk.tmp" becomes
						// ".../clc/a.apk" and fileName becomes "a.apk".
						String newName = renameStripExt(file);
						if (newName != null) {
							this.task.fileName = newName;
						}
						this.task.filePath = downloadDir + File.separator + this.task.fileName;
						TaskStore.updateTask(context, this.task);
						this.finished = true;
					} else {
						// A wrong MD5 deletes the file, so the next run recreates it and starts
						// from byte 0.
						file.delete();
						this.errorMessage = "file md5 check fail!";
					}
				}
			} else if (fSize > this.task.size) {
				File file = new File(this.task.filePath);
				// An oversized file is deleted and filePath cleared, so nothing points at it
				// afterwards.
				file.delete();
				this.task.filePath = null;
				this.errorMessage = "download file length more than real length!";
			} else {
				// 文件未下载完整，不删除. An error that cut the download short stays the message.
				if (this.errorMessage == null) {
					this.errorMessage = "download file length less than real length!";
				}
			}
		}
	}

	/**
	 * 去掉扩展名,并重新命名
	 */
	private String renameStripExt(File f) {
		String result = null;
		if (f != null) {
			String path = f.getPath();
			int index = path.lastIndexOf(".");
			if (-1 != index) {
				path = path.substring(0, index);
				File newFile = new File(path);
				// The returned name is the target name whether or not renameTo succeeded.
				f.renameTo(newFile);
				result = newFile.getName();
			}
		}
		return result;
	}

	// 下载文件的保存目录
	private static String getCacheDir() {
		if (AppUtil.isEmpty(cacheDirName)) {
			cacheDirName = AppUtil.getPackageName(appContext);
		}
		// Resolves to the base directory, then the package name, then "clc".
		return FileUtil.getBaseDir() + File.separator + cacheDirName + File.separator + "clc";
	}

	@Override
	public void run() {
		if (null != this.task) {
			if (!task.downloaded) {
				if (NetworkUtil.isValidUrl(this.task.url)) {
					// A cache hit skips the network entirely and points the task at the final
					// name.
					if (isCached(task)) {
						task.fileName = fileNameFromUrl(task.url);
						task.filePath = downloadDir + File.separator + task.fileName;
						task.downloaded = true;
						this.finished = true;
					} else {
						// Partial data lives under the URL's last segment plus ".tmp", for example
						// ".../x.apk" gives "x.apk.tmp".
						task.fileName = tmpNameFromUrl(task.url);
						task.filePath = downloadDir + File.separator + task.fileName;
						File file = new File(this.task.filePath);
						boolean fileOk = FileUtil.exists(file);
						if (!fileOk) {
							// 文件不存在时重置任务记录并创建文件
							TaskStore.deleteTask(appContext, this.task.md5);
							TaskStore.saveTask(appContext, this.task);
							boolean tmpOk = file.getParentFile().exists();
							try {
								if (!tmpOk) {
									tmpOk = file.getParentFile().mkdirs();
								}
								if (tmpOk) {
									fileOk = file.createNewFile();
								}
							} catch (Exception ex) {
								fileOk = false;
							}
						}
						// An existing temp file is kept as it is, so download resumes from its
						// current length.
						if (fileOk) {
							TaskStore.updateTask(appContext, this.task);
							download(appContext, this.listener);
						} else {
							errorMessage = "create file or dir error...";
						}
					}
				} else {
					errorMessage = "down url is error...";
				}
			} else {
				// A task that the constructor confirmed complete succeeds without any network
				// access.
				this.finished = true;
			}
		}
		notifyResult();
	}
}
