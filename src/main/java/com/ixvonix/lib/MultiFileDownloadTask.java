/*
 * Downloads every url in info's mirror list into the save directory as a separate file. Progress
 * is tracked by a single chunk whose downloaded count is the number of urls handled, so a
 * restarted run begins at the next url. start prepares that chunk on a background thread. A
 * FileDownloadThread then walks the list, writes each file under a ".temp" name and renames it,
 * calling updateState after each url. The inherited EventHandler turns the status into listener
 * callbacks. Info's file size and complete size count files, not bytes.
 */
package com.ixvonix.lib;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 多文件下载任务<br>
 * 把地址列表中的每个文件下载到保存目录，用唯一的下载块记录已处理的文件数
 */
public class MultiFileDownloadTask extends DownloadTask2 {

	/**
	 * The superclass's no-argument constructor assigns nothing, so the handler and stores are set
	 * here; threadCount keeps its default.
	 */
	MultiFileDownloadTask(String url, String filePath, List<String> mirrorUrls) {
		this.info = new DownloadInfo(0, 0, url, filePath, 0);
		info.setMirrorUrls(mirrorUrls);
		this.handler = new EventHandler(Looper.getMainLooper());
		this.chunkDatabase = ChunkDatabase.getInstance();
		this.infoStore = DownloadInfoStore.getInstance();
	}
	
	/**
     * 准备下载块数据
     * @return 是否成功
     */
    private boolean prepareFileChunk() {
        if (info.getStatus() == 4) {
            return false;
        }
        chunks.clear();
        
        if (resetIfSaveDirChanged()) {
            // 构造唯一的chunk
            DownloadChunk chunk = new DownloadChunk(1, 0, info.getMirrorUrls().size() - 1, 0,
            		  info.getUrl(), 0, info.getTempPath());
            chunks.add(chunk);
            
            chunkDatabase.insertChunks(chunks);
            infoStore.saveInfo(info);
            File dir=new File(info.getSavePath());
            // The save directory is created here, because each file is written directly into it.
            if(!dir.exists()){
            	dir.mkdirs();
            }
            updateState();
            
            
        } else if (info != null && chunks.size() < 1) {
            // 原来有的，读出来
            chunks.addAll(chunkDatabase.getChunks(info.getUrl()));
            int completeSize = 0;
            
            for (DownloadChunk chunk : chunks) {
                info.setFileSize(info.getFileSize() + chunk.getEnd() - chunk.getStart() + 1);
                completeSize += chunk.getDownloaded();
                
                // 重设下载状态
                if (chunk.getState() >= 2) {
                    // Every chunk stored as downloading or later becomes 3, so startFileThreads
                    // launches it again.
                    chunk.setState(3);
                    // 保存
                    chunkDatabase.updateChunk(chunk);
                }
            }
            info.setCompleteSize(completeSize);
            if (info.getStatus() == 4) {
                // 下载准备期间点了暂停
                return false;
            }
            info.setStatus(3);
        }
        // 文件总数作为任务大小
        info.setFileSize(info.getMirrorUrls().size());
        return true;
    }
	
	/**
	 * 判断是否需要重新开始下载，必要时清除旧的下载数据
	 * 
	 * @return 是否需要重新创建下载块
	 */
	private boolean resetIfSaveDirChanged() {
        // Same decision as resetIfChanged, but based on the save directory. On a first run,
        // File.delete removes the save path only if it is a file or an empty directory.
        boolean isFirst = !chunkDatabase.hasChunks(info.getUrl());
        File tempFile = new File(info.getSavePath());
        boolean tempFileExist = tempFile.exists();
        if (isFirst) {
            if (tempFileExist) {
                tempFile.delete();
            } 
            return true;
        } else {
            if (!tempFileExist) {
                // 有下载记录但保存目录已不存在，重新下载
                clearFileTask();
                return true;
            } else {
                return false;
            }
        }
	}

	/**
     * 清除任务的下载记录和临时文件
     */
    private synchronized void clearFileTask() {
        chunks.clear();
        infoStore.deleteInfo(info);
        chunkDatabase.deleteChunks(info.getUrl());
        FileUtils.deleteFile(info.getTempPath());
        // Resets running so the next start prepares the chunk again.
        running = false;
    }

	@Override
	synchronized void start() {
		if (renaming) {
			return;
		}
		if (!running) {
			AsyncTask<Void, Integer, Boolean> asyncTask = new AsyncTask<Void, Integer, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					return prepareFileChunk();
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (info.getStatus() == 4) {
						return;
					}
					if (result) {
						if (info.getFileSize() <= 0) {
							// 地址列表为空，以错误码3通知
							info.setStatus(6);
							handler.sendEmptyMessage(3);
						} else {
							running = true;
							startFileThreads();
						}
					}
				}
			};
			asyncTask.execute();
		} else {
			startFileThreads();
		}
	}

	private synchronized void startFileThreads() {
		try {
			for (DownloadChunk chunk : chunks) {
				if (chunk.getState() == 0) {
					chunk.setState(1);
					chunkDatabase.updateChunk(chunk);
				}
				// 已暂停则不再启动
				if (info.getStatus() == 4) {
					return;
				}
				info.setStatus(2);
				// Only a downloading chunk is skipped. A finished chunk also gets a thread, but
				// its loop finds no url left, because downloaded already equals the count.
				if (chunk.getState() != 2) {
					chunk.setState(2);
					Thread chunkThread = new FileDownloadThread(chunk);
					chunkThread.setPriority(threadPriority);
					chunkThread.start();
				}
			}
			updateState();
		} catch (Exception e) {

		}
	}

	@Override
	public synchronized void updateState() {
		int taskStatus = -1;
		int fileNum=0;
		if (info.getStatus() == 5) {
			notifyStateChanged();
			return;
		} else {
			// 没有下载块，或者任务已中断、已暂停时不更新
			if (this.chunks.size() < 1
					|| info.getStatus() == 3
					|| info.getStatus() == 4) {
				return;
			}
			taskStatus = chunks.get(0).getState();
		}
		// 取第一个出错、暂停或下载中的块的状态，都没有则取最后一块的状态
		for (DownloadChunk chunk : chunks) {
			taskStatus = chunk.getState();
			if (chunk.getState() == 6 || chunk.getState() == 4
					|| chunk.getState() == 2) {
				break;
			}
		}
		info.setStatus(taskStatus);
		if (info.getStatus() < 4) {
			// 任务并没有停下来，计算当前下载到第几个文件
			for (DownloadChunk chunk : chunks) {
				fileNum += chunk.getDownloaded();
			}
			info.setCompleteSize(fileNum);
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * 下载线程
	 * 
	 */
	class FileDownloadThread extends Thread {

		 private DownloadChunk chunk;
	        
	        public FileDownloadThread(DownloadChunk chunk) {
	            this.chunk = chunk;
	        }

		@Override
		public void run() {
			int i= 0;
			// info或地址列表为空时按出错处理
			if (info != null && info.getMirrorUrls() != null && info.getMirrorUrls().size() != 0) {
				// Starts at the stored count of handled urls, so urls already processed are not
				// fetched again.
				for (i = chunk.getDownloaded(); i < info.getMirrorUrls().size(); i++) {// 循环遍历每个url单个文件
					String url = info.getMirrorUrls().get(i);
					// 排除单个url为空串的情况
					if (!TextUtils.isEmpty(url)) {
						OutputStream out = null;// 写出流
						InputStream in = null;// 读入流
						HttpURLConnection connection = null;
						try {
							// The name is the md5 text of the url plus its last path segment, so
							// files with the same name from different urls stay apart. A file that
							// already exists is counted as done without a request.
							String flieName = url.substring(url
									.lastIndexOf("/") + 1);
							File file = new File(info.getSavePath(),
									Md5Utils.md5Text(url) + flieName);// 写入并生成该文件
							if (!file.exists()) {// 文件不存在
								File tempfile = new File(info.getSavePath(),
										Md5Utils.md5Text(url) + flieName
												+ ".temp");
								connection = (HttpURLConnection) new URL(
										url).openConnection();
								connection.setRequestMethod("GET");
								connection.setConnectTimeout(5000);
								// Only a 200 response is saved, and the temp file is renamed only
								// after the whole stream is read. Any other code leaves no file,
								// but the url is still counted below.
								if (connection.getResponseCode() == 200) {
									in = connection.getInputStream();
									byte[] buffer = new byte[1024];
									out = new FileOutputStream(tempfile, false);// 写入到缓存文件
									int len = 0;
									while ((len = in.read(buffer)) != -1) {
										out.write(buffer, 0, len);
									}
									tempfile.renameTo(file);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
							// 出错时不计入已处理数量，标记出错并停止本线程
							chunk.setState(6);
							chunkDatabase.updateChunk(chunk);
							updateState();
							return;
						} finally {
							if (in != null) {
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (out != null) {
								try {
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (connection != null) {
								connection.disconnect();
							}
						}
					}
					// 更新chunk里文件下载完成数量
					chunk.setDownloaded(chunk.getDownloaded() + 1);
					chunk.setState(2);
					// Done when the count equals the url count. The resulting status 5 reaches
					// finishDownload, where the existing save directory counts as a successful
					// finish.
					if (chunk.getDownloaded() > chunk.getEnd()
							- chunk.getStart()) {
						// 所有文件都已处理完毕
						chunk.setState(5);
					}
					// 保存当前状态
					chunkDatabase.updateChunk(chunk);
					updateState();
				}
			}else{
				// With no urls to work on, status 6 is posted once, with error code 4.
				if (info.getStatus() == 6) {
					return ;
				}
					info.setStatus(6);
					handler.sendEmptyMessage(4);

			
			}

		}
	}
	

}
