package com.calvoto.globalgs.network.multipart;

import android.content.Context;

import com.calvoto.globalgs.Util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * HTTP Multipart 요청을 수행한다.
 * 
 * POST 방식으로 URL을 요청해 응답을 처리하는 작업을 수행한다.
 */
public class MultipartRequest {

	private static final String TAG = "MultipartRequest";

	private String mBoundary;
	private static final String LINE_FEED = "\r\n";
	private HttpURLConnection mConn;
	private OutputStream mOutputStream;

	/**
	 * Used for the stream buffers and as the chunk size for reading file content.
	 */
	public static final int BUFF_SIZE = 4096;
	private Status mStatus;
	private ErrorCode mErrorCode;
	private float mReceiverProgressRatio;
	private Context mContext;
	private MultipartRequestListener mListener;
	private String mRequestURL;
	private Object mUserContext;
	private Map<String, String> mParams;
	private Map<String, File> mFiles;
	private long mProgressLength;
	private long mTransferredLength;
	private int mPercent;
	private boolean mCancelled;
	private String mCharset = "UTF-8";

	// 응답 대기 중 진행율을 갱신하는 주기 (millisecond)
	private static final int PROGRESS_TIMER_PERIOD = 300;

	/**
	 * Replaced with a fresh timer by each receive(), since finish() cancels the timer and a
	 * cancelled java.util.Timer rejects schedule().
	 */
	private Timer mTimer;
	TimerTask mTimerTask;

	private int mTimeoutConnection;

	private int mTimeoutRead;

	private InputStream mInputStream;
	public static final int BUFF_SIZE_OUTPUT = 4096;

	private ByteArrayOutputStream mBuffStream;

	private HashMap headers;

	public MultipartRequest(Context context, String requestURL, MultipartRequestListener listener) {
		this(context, requestURL, listener, null);
	}
	
	public MultipartRequest(Context context, String requestURL, MultipartRequestListener listener, Object userContext) {

		// With 0.2, the upload fills about 83% of the progress and the response wait fills the
		// rest.
		mReceiverProgressRatio = 0.2f;

		mTimeoutConnection = 20000;
		mTimeoutRead = 40000;
		mStatus = Status.PENDING;
		mErrorCode = ErrorCode.NOT_DEFINED_ERROR;
		mContext = context;
		this.mListener = listener;
		mRequestURL = requestURL;
		mUserContext = userContext;
		mParams = new HashMap<String, String>();
		mFiles = new HashMap<String, File>();

		// Fixed at construction, e.g. "CalvotoBoundary" plus the current millis. The header and
		// every part must use this same value.
		mBoundary = "CalvotoBoundary" + System.currentTimeMillis();

		mProgressLength = 0;
		mTransferredLength = 0;
		mPercent = 0;		
		mTimer = new Timer();
		// While waiting for the response, each tick adds 1% up to 100. Ticks run on the Timer
		// thread and are silenced after cancel().
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (mPercent < 100) {
					mPercent += 1;
				}
				if (mListener != null && !mCancelled) {
					mListener.onProgressChanged(mUserContext, mPercent);
						if (LogUtil.DEBUG) {
							LogUtil.v(TAG, "Progress is changed. percent: " + mPercent);
						}
					}
				}
		};
	}

	/**
	 * HTTP POST 요청 파라미터를 생성해 지정한다.
	 * 
	 * @param name
	 *            파라미터 이름
	 * @param value
	 *            파라미터값
	 */
	public void addParameter(String name, String value) {
		if (mStatus == Status.RUNNING) {
			LogUtil.e(TAG, "Can't add parameter on running.");
			return;
		}

		// A null value is sent as an empty string. Reusing a name replaces the earlier value.
		if (name != null) {
			mParams.put(name, value == null ? "" : value);
		} else {
			LogUtil.e(TAG, "Ignore null parameter name");
		}
	}

	/**
	 * 파일 파라미터를 생성해 지정한다.
	 * 
	 * @param name
	 *            파라미터 이름
	 * @param file
	 *            파라미터 파일
	 */
	public void addFile(String name, File file) {
		if (mStatus == Status.RUNNING) {
			LogUtil.e(TAG, "Can't add file on running.");
			return;
		}

		// Reusing a name replaces the earlier file. Files are sent in HashMap order, not insertion
		// order.
		if (name != null && file != null) {
			mFiles.put(name, file);
		} else {
			LogUtil.e(TAG, "Ignore null file or fieldName");
		}
	}

	/**
	 * 응답 수신부의 진행율(progress) 계산의 가중치를 설정한다.
	 * 
	 * 업로드 요청/응답을 통틀어 처리할 때 서버의 응답처리도 일정 시간 소요될 수 있으므로 이 시간을 업로드 진행율에 얼마만큼의 가중치로 계산할 것인가를
	 * 지정한다. 가중치의 값은 0이상 1이하이며 0은 현재 송신된 데이터의 진행율을, 1은 서버에서 응답을 수신한 시간에 진행율을 결정한다.
	 * 
	 * @param ratio
	 *            가중치 (0 ~ 1)
	 */
	public void setReceiverProgressRatio(float ratio) {
		mReceiverProgressRatio = ratio;
	}

	/**
	 * 응답 수신부의 진행율 가중치를 반환한다.
	 * 
	 * @return 가중치
	 */
	public float getReceiverProgressRatio() {
		return mReceiverProgressRatio;
	}

	/**
	 * 연결 시 타임아웃시간을 설정한다.
	 * 
	 * @param millis
	 *            타임아웃시간 (millisecond)
	 */
	public void setTimeoutConnection(int millis) {
		mTimeoutConnection = millis;
	}

	/**
	 * 읽기 시 타임아웃시간을 설정한다.
	 * 
	 * @param millis
	 *            타임아웃시간 (millisecond)
	 */
	public void setTimeoutRead(int millis) {
		mTimeoutRead = millis;
	}

	/**
	 * 요청/응답 문자열 변환에 사용할 charset을 지정한다.
	 * 
	 * 지정하지 않을 경우 기본값인 utf-8이다.
	 * 
	 * @param value
	 *            사용할 charset
	 */
	public void setCharset(String value) {
		mCharset = value;
	}

	/**
	 * 요청/응답 문자열 변환에 사용하는 charset을 반환한다.
	 * 
	 * @return charset
	 */
	public String getCharset() {
		return mCharset;
	}

	/**
	 * 요청이 완료되는 시점에 통보받아 처리할 리스너를 지정한다.
	 * 
	 * @param listener
	 *            요청 완료를 수신할 요청객체 리스너
	 */
	public void setListener(MultipartRequestListener listener) {
		mListener = listener;
	}

	/**
	 * 요청 및 응답이 완료되면 반환될 사용자 정의 객체를 설정한다.
	 * 
	 * HTTP 통신이 완료되는 시점에 통보받으려는 객체등을 넘겨줄 때 사용한다. MultipartRequestListener 의 userContext
	 * 핸들러를 이용할 때 유용하게 이용할 수 있다.
	 * 
	 * @param userContext
	 *            사용자 정의 객체
	 */
	public void setUserContext(Object userContext) {
		mUserContext = userContext;
	}

	/**
	 * 현재 Multipart 요청 상황을 반환한다.
	 * @return Multipart 요청 상태
	 * @see MultipartRequest.Status
	 */
	public Status getStatus() {
		return mStatus;
	}

	/**
	 * 연결 시의 타임아웃 시간을 반환한다.
	 * 
	 * @return 타임아웃 시간
	 */
	public int getTimeoutConnection() {
		return mTimeoutConnection;
	}

	/**
	 * HTTP Multipart 요청 결과 수신시의 타임아웃 시간을 반환한다.
	 * 
	 * @return 타임아웃 시간
	 */
	public int getTimeoutRead() {
		return mTimeoutRead;
	}

	/**
	 * Multipart 요청 결과를 통보받을 리스너를 반환한다.
	 * 
	 * @return Multipart 요청 완료를 통보받을 리스너
	 * @see #setListener
	 */
	public MultipartRequestListener getListener() {
		return mListener;
	}

	/**
	 * 요청 및 응답이 완료되면 반환될 사용자 정의 객체를 반환한다.
	 * 
	 * @return 사용자 정의 객체
	 */
	public Object getUserContext() {
		return mUserContext;
	}

	/**
	 * 요청 전송시에 추가로 사용할 헤더 테이블을 지정한다.
	 * 
	 * 기본 헤더와 같은 이름의 헤더는 지정한 값으로 덮어씌워진다.
	 * 
	 * @param headers
	 *            사용자 정의 헤더
	 */
	public void setHeaders(HashMap headers) {
		// Null resets this to an empty map, so no custom headers are sent.
		this.headers = headers != null ? headers : new HashMap();
	}

	/**
	 * Multipart 요청을 수행하고 응답결과를 반환한다.
	 * 
	 * 이 함수는 Multipart 요청처리가 완료된 뒤 리턴되며, 응답 문자열을 반환한다.
	 * 
     * @throws RequestException
	 * @return 요청/응답 결과 문자열
	 */
	public String request() throws RequestException {

		// Returns before the try block, so a rejected call fires no listener callbacks.
		if (mStatus == Status.RUNNING) {
			LogUtil.e(TAG, "Can't request on running.");
			return null;
		}

		mStatus = Status.RUNNING;
		mProgressLength = 0;
		mTransferredLength = 0;
		mPercent = 0;
		mCancelled = false;
		long startTime = System.nanoTime();
		String responseString = null;
		try {
			URL url;

			url = new URL(mRequestURL);
			if (LogUtil.DEBUG) {
				LogUtil.i(TAG, "Request[Multipart] to: " + mRequestURL);
			} else {
				LogUtil.i(TAG, "Request[Multipart] to: " + url.getFile());
			}

			mConn = (HttpURLConnection) url.openConnection();
			mConn.setConnectTimeout(mTimeoutConnection);
			mConn.setReadTimeout(mTimeoutRead);
			mConn.setDoOutput(true);
			mConn.setDoInput(true);
			mConn.setRequestMethod("POST");
			mConn.setRequestProperty("Accept-Charset", mCharset);
			mConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
			mConn.setRequestProperty("Connection", "Keep-Alive");
			// Applied after the defaults, so a custom header with the same name replaces the
			// default value.
			if (headers != null && headers.size() != 0) {
				Set<String> keys = headers.keySet();
				for (String key : keys) {
					mConn.setRequestProperty(key, String.valueOf(headers.get(key)));
				}
			}

			if (mListener != null) {
				mListener.onStart(mUserContext);
			}

			// 전송할 데이터를 미리 바이트로 변환해 두고 전체 전송 바이트 크기를 계산한다.
			List<byte[]> fieldBuffers = new ArrayList<byte[]>(mParams.size());
			List<byte[]> fileNameBuffers = new ArrayList<byte[]>(mParams.size());
			List<File> fileList = new ArrayList<File>(mParams.size());

			// Every part is encoded once and the same bytes are written later. Fixed-length
			// streaming needs the declared size to match the written bytes exactly.
			byte[] filePartEnd = getFilePartEndString().getBytes(mCharset);
			byte[] multipartEnd = getMultipartEndString().getBytes(mCharset);

			long requestLength = 0;
			long fieldStructureSize;

			// 필드(텍스트) 컨텐츠 크기 취합
			for (Map.Entry<String, String> param : mParams.entrySet()) {
				byte[] bytes = getFormFieldString(param.getKey(), param.getValue()).getBytes(mCharset);
				fieldBuffers.add(bytes);

				fieldStructureSize = bytes.length;

				requestLength += fieldStructureSize;
			}

			// 파일 컨텐츠 크기 취합
			for (Map.Entry<String, File> entry : mFiles.entrySet()) {
				String fieldName = entry.getKey();
				File val = entry.getValue();
				byte[] bytes = getFilePartStartString(fieldName, val).getBytes(mCharset);
				fileNameBuffers.add(bytes);
				fileList.add(val);

				// The file size is read here. The file must not change size before it is streamed,
				// or the body will not match the declared length.
				fieldStructureSize = bytes.length + val.length() + filePartEnd.length;

				requestLength += fieldStructureSize;
			}

			requestLength += multipartEnd.length;

			// 진행율 계산에는 응답처리에 사용될 가중치를 추가한다.
			mProgressLength = Math.abs((int) (requestLength * mReceiverProgressRatio)) + requestLength;

			// 바디의 컨텐츠 크기를 미리 지정해 고정 길이 스트리밍으로 전송한다.
			mConn.setFixedLengthStreamingMode((int) requestLength);
			mOutputStream = new BufferedOutputStream(mConn.getOutputStream(), BUFF_SIZE);

			// 데이터 전송
			int fieldCount = fieldBuffers.size();
			// Cancel is checked between parts. A cancelled body is left shorter than declared, and
			// the response is never read.
			for (int i = 0; i < fieldCount; i++ ) {
				if(mCancelled){
					break;
				}

				// 필드 컨텐츠 전송
				flushFormField(fieldBuffers.get(i));
			}
			
			int fileCount = fileList.size();
			for (int i = 0; i < fileCount; i++ ) {
				if(mCancelled){
					break;
				}
				
				// 파일 컨텐츠 전송(파일이름 정보와 1개의 파일에 대한 전송이 완료된다.)
				flushFilePart(fileList.get(i), fileNameBuffers.get(i), filePartEnd);

			}
			
			// 멀티파트폼 끝을 처리한다.
			if(!mCancelled) {
				flushMultipartEnd(multipartEnd);				
			}

			// Null when cancelled, and the cookie sync below is skipped.
			responseString = mCancelled ? null : receive();

			// 웹뷰 쿠키 반영
			if (mContext != null && !mCancelled) {
				HttpRequest.syncCookieToWebkit(TAG, mContext, mConn);
			}

			mStatus = mCancelled ? Status.CANCELED : Status.SUCCESS;

			return responseString;
		} catch (SocketTimeoutException e) {
			mStatus = Status.FAILED;
			mErrorCode = ErrorCode.TIMEOUT;
			throw new TimeoutException("Timeout occurred.", e);
		} catch (Throwable e) {
			mStatus = Status.FAILED;
			// RequestExceptions from receive() keep the error code set there. Other failures are
			// classed by whether the device is connected.
			if (e instanceof RequestException) {
				throw (RequestException) e;
			} else {
				if (mContext != null && !NetworkUtil.isConnected(mContext)) {
					mErrorCode = ErrorCode.NOT_CONNECTED;
					throw new NetworkException("Not connected network." + e.getMessage(), e);
				}

				mErrorCode = ErrorCode.RESPONSE_FAILURE;
				throw new RequestException("Failed to request." + e.getMessage(), e);
			}
		} finally {
			// Always runs, so streams are closed and exactly one result callback fires, followed
			// by onFinished, before request() returns or throws.
			finish(responseString);
			long endTime = System.nanoTime();

			long elapsedTime_ms = (endTime - startTime);
			// Nanoseconds divided by 1,000,000 give milliseconds.
			LogUtil.i(TAG, String.format("%s finished in %d ms.%n", mRequestURL, (elapsedTime_ms / 1000000L)));
		}
	}

	/**
	 * Multipart 요청 수행을 중지한다.
	 * 
	 * 이 함수가 호출된 다음 시점부터 다음을 기대할 수 있다.
	 * <ul>
	 * <li>리스너 onFinished() 핸들러 보다 먼저 onCancelled() 핸들러가 호출
	 * <li>onSuccess() 핸들러가 호출되지 않음 - 네트워크 응답이 성공인 경우에도 마찬가지
	 * </ul>
	 */
	public void cancel() {
		// Only sets a flag. It is checked between parts, between file chunks and after the
		// response code arrives, and blocking calls are not interrupted.
		mCancelled = true;
	}

	/**
	 * Multipart 요청객체가 현재 수행중인지 여부를 리턴한다.
	 * 
	 * @return 수행 여부
	 */
	public boolean isRunning() {
		return mStatus == Status.RUNNING;
	}

	/**
	 * Multipart 요청객체가 이미 중지되었는지 여부를 리턴한다.
	 * 
	 * @return 중지 여부
	 */
	public boolean isCancelled() {
		return mCancelled;
	}

	/**
	 * Cancellation is checked first, so a cancel that arrives after SUCCESS is still reported as
	 * cancelled and sets the status to CANCELED.
	 */
	protected void finish(String responseString) {
		mTimer.cancel();
		if (mOutputStream != null) {
			try {
				mOutputStream.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				mOutputStream = null;
			}
		}

		if (mInputStream != null) {
			try {
				mInputStream.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				mInputStream = null;
			}
		}

		if (mBuffStream != null) {
			try {
				mBuffStream.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				mBuffStream = null;
			}
		}

		if (mConn != null) {
			mConn.disconnect();
		}

		if (mCancelled) {
			mStatus = Status.CANCELED;
			if (mListener != null) {
				mListener.onCancelled(mUserContext);
			}
		} else {
			if (mStatus == Status.SUCCESS) {
				if (mListener != null) {
					mListener.onSuccess(mUserContext, responseString);
				}
			} else {
				if (mListener != null) {
					mListener.onFailed(mUserContext, mErrorCode);
				}
			}
		}

		if (mListener != null) {
			mListener.onFinished(mUserContext);
		}
	}

	private void flushFormField(byte[] buffer) throws IOException {
		mOutputStream.write(buffer);
		notifyTransfered(buffer.length);
	}

	private void flushFormField(String fieldName, String value) throws IOException {
		flushFormField(getFormFieldString(fieldName, value).getBytes(mCharset));
	}

	/**
	 * A null value becomes empty. The trailing CRLF separates the value from the next boundary
	 * line.
	 */
	protected String getFormFieldString(String name, Object value) throws UnsupportedEncodingException {
		// [폼데이터]
		// Content-Disposition: form-data; name="${name}"
		// [파라메터 값]
		StringBuilder sb = new StringBuilder();
		sb.append("--");
		sb.append(mBoundary);
		sb.append(LINE_FEED);

		sb.append("Content-Disposition: form-data; name=\"");
		sb.append(name);
		sb.append("\"");
		sb.append(LINE_FEED);

		sb.append("Content-Type: text/plain; charset=");
		sb.append(mCharset);
		sb.append(LINE_FEED);
		sb.append(LINE_FEED);

		sb.append(value != null ? value.toString() : "");
		sb.append(LINE_FEED);

		return sb.toString();
	}

	// 파트 시작 정보(필드명과 파일명), 파일 내용, 파트 끝 정보를 차례로 전송한다.
	private void flushFilePart(File file, byte[] startPartBuffer, byte[] endPartBuffer) throws IOException {
		// 파일 헤더 정보(폼 이름[필드명]과 파일이름)는 한번만 전송하고 실제 내용은 4096바이트
		// 만큼씩 나누어 전송한다.

		// 파일 헤더(파일명) 전송
		mOutputStream.write(startPartBuffer);
		notifyTransfered(startPartBuffer.length);

		BufferedInputStream in = new BufferedInputStream(new FileInputStream(file), BUFF_SIZE);
		byte[] buffer = new byte[BUFF_SIZE];
		int byteCount;

		while ((byteCount = in.read(buffer)) != -1) {
			// On cancel, the file is closed and the method returns before the part end is written.
			if(mCancelled){
				in.close();
				return;
			}

			// 파일 바디(바이너리 데이터) 전송
			mOutputStream.write(buffer, 0, byteCount);
			notifyTransfered(byteCount);
		}

		in.close();

		// 한개의 파일 전송이 끝나면 파트 끝 정보를 전송한다.
		mOutputStream.write(endPartBuffer);
		notifyTransfered(endPartBuffer.length);

		LogUtil.d(TAG, "Flushed file " + file.getName());

	}

	private String getFilePartStartString(String fieldName, File file) {
		String fileName = file.getName();

		// [파일형 폼데이터]
		// Content-Disposition: form-data; name="${name}"; filename="${filename}"
		// Content-Type: application/octet-stream
		// [이진데이터]

		StringBuilder sb = new StringBuilder();
		sb.append("--");
		sb.append(mBoundary);
		sb.append(LINE_FEED);

		sb.append("Content-Disposition: form-data; name=\"");
		sb.append(fieldName);
		sb.append("\"");
		sb.append("; ");

		sb.append("filename=\"");
		sb.append(fileName);
		sb.append("\"");
		sb.append(LINE_FEED);

		sb.append("Content-Type: application/octet-stream");
		sb.append(LINE_FEED);
		sb.append(LINE_FEED);

		return sb.toString();
	}

	/**
	 * This CRLF separates the file bytes from the next boundary line.
	 */
	private String getFilePartEndString() {
		return LINE_FEED;
	}

	private String getMultipartEndString() {
		return "--" + mBoundary + "--" + LINE_FEED;
	}

	private void flushFilePart(String fieldName, File file) throws IOException {
		flushFilePart(file, getFilePartStartString(fieldName, file).getBytes(mCharset), getFilePartEndString().getBytes(mCharset));
	}

	private void flushMultipartEnd(byte[] multipartEndBuffer) throws IOException {
		// 멀티파트폼 끝을 처리한다.

		mOutputStream.write(multipartEndBuffer);
		// Closing the stream completes the fixed-length body. Nulling it keeps finish() from
		// closing it again.
		mOutputStream.close(); // 폼 데이터 전송이 끝났으므로 닫아준다.
		mOutputStream = null;
		notifyTransfered(multipartEndBuffer.length);
	}

	private void flushMultipartEnd() throws IOException {
		// 멀티파트폼 끝을 처리한다.

		flushMultipartEnd(getMultipartEndString().getBytes(mCharset));
	}

	/**
	 * Example: 3103 of 6206 bytes sent gives 50%. A zero progress length reports 0%.
	 */
	private void notifyTransfered(long length) {
		mTransferredLength += length;
		mPercent = (mProgressLength != 0) ? (int) ((mTransferredLength * 100) / mProgressLength) : 0;
		if (mListener != null && !mCancelled) {
			mListener.onProgressChanged(mUserContext, mPercent);
			if (LogUtil.DEBUG) {
				LogUtil.v(TAG, "Progress is changed. percent: " + mPercent);
			}
		}
	}

	private String receive() throws Exception {
		// Started only after the whole body is sent. From 83%, about 17 ticks (roughly 5.1 s)
		// reach 100%.
		mTimer.cancel();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimerTask.run();
			}
		}, 0, PROGRESS_TIMER_PERIOD);

		LogUtil.i(TAG, "Multipart request flushed to : " + mConn.getURL().getFile());

		// Blocks until the server answers, bounded by the read timeout.
		int code = mConn.getResponseCode();

		// 응답처리전 전송이 중지되면 즉시 리턴한다.
		if(mCancelled){
			return null;
		}

		String responseString = null;
		// Only 200 counts as success. 500 and 503 map to INTERNAL_SERVER_ERROR and 404 to
		// BAD_REQUEST. Any other code maps to NOT_CONNECTED or BAD_RESPONSE, depending on
		// connectivity.
		if (code == HttpURLConnection.HTTP_OK) {
			mInputStream = new BufferedInputStream(mConn.getInputStream(), BUFF_SIZE);
			// 응답 데이터 읽기
			mBuffStream = new ByteArrayOutputStream(BUFF_SIZE);
			byte[] buff = new byte[BUFF_SIZE];
			int readLen;
			while ((readLen = mInputStream.read(buff)) != -1) {
				mBuffStream.write(buff, 0, readLen);
			}

			mInputStream.close();
			mInputStream = null;

			// Decoded with mCharset, not the charset the response declares.
			responseString = new String(mBuffStream.toByteArray(), mCharset);
			mBuffStream.close();
			mBuffStream = null;

			// 응답을 String 으로 변환 후 출력
			if (LogUtil.DEBUG) {
				LogUtil.i(TAG, "Success get response from : " + mConn.getURL().getFile() + " response: " + responseString);
			} else {
				LogUtil.i(TAG, "Success get response from : " + mConn.getURL().getFile());
			}
		} else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
			mErrorCode = ErrorCode.INTERNAL_SERVER_ERROR;
			// The error body is read only so it can be logged before throwing.
			mInputStream = new BufferedInputStream(mConn.getErrorStream(), BUFF_SIZE);
			// 응답 데이터 읽기
			mBuffStream = new ByteArrayOutputStream(BUFF_SIZE_OUTPUT);
			byte[] buff = new byte[BUFF_SIZE_OUTPUT];
			int readLen;
			while ((readLen = mInputStream.read(buff)) != -1) {
				mBuffStream.write(buff, 0, readLen);
			}

			mInputStream.close();
			mInputStream = null;

			responseString = new String(mBuffStream.toByteArray(), mCharset);
			mBuffStream.close();
			mBuffStream = null;

			LogUtil.e(TAG, "Internal server error.\n" + responseString);
			throw new ServerException("Internal server error. http status code: " + code + " request: " + mRequestURL);
		} else if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
			mErrorCode = ErrorCode.INTERNAL_SERVER_ERROR;
			throw new ServerException("Unavailable server. http status code: " + code + " request: " + mRequestURL);
		} else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
			mErrorCode = ErrorCode.BAD_REQUEST;
			throw new RequestException("Not found request page. http status code: " + code + " request: " + mRequestURL);
		} else {
			if (mContext != null && !NetworkUtil.isConnected(mContext)) {
				mErrorCode = ErrorCode.NOT_CONNECTED;
				throw new NetworkException("Not connected network. http status code: " + code + " request: " + mRequestURL);
			} else {
				mErrorCode = ErrorCode.BAD_RESPONSE;
				throw new ServerException("Response error. http status code: " + code + " request: " + mRequestURL);
			}
		}

		return responseString;
	}

	/**
	 * Returns the first charset= parameter from Content-Type, with spaces removed. Falls back to
	 * mCharset when the header or parameter is absent.
	 */
	private String getResponseCharset() {
		String charset = mCharset;

		String contentType = mConn.getHeaderField("Content-Type");
		if (contentType != null) {
			String[] values = contentType.replace(" ", "").split(";");
			for (String value : values) {
				if (value.startsWith("charset=")) {
					charset = value.split("=", 2)[1];
					break;
				}
			}
		}

		return charset;
	}

	/**
	 * Order of calls: onStart, then onProgressChanged any number of times, then one of onSuccess,
	 * onFailed or onCancelled, then onFinished. Progress may arrive from the Timer thread.
	 */
	public interface MultipartRequestListener {
		void onSuccess(Object userContext, String responseString);

		void onCancelled(Object userContext);

		void onFinished(Object userContext);

		void onFailed(Object userContext, ErrorCode errorCode);

		void onStart(Object userContext);

		void onProgressChanged(Object userContext, int percentage);
	}

	/**
	 * PENDING until the first request(). While RUNNING, parameters, files and new requests are
	 * rejected.
	 */
	public static enum Status {
		PENDING, RUNNING, SUCCESS, FAILED, CANCELED
	}
}
