/*
 * Serves as an upload body by passing every length, stream and write call to an inner entity: a
 * FileEntity over the whole file, replaced by a multipart body once setParams gets a map. The
 * wrapper's content type follows the current inner entity, so setParams must run before the entity
 * is sent.
 */
package com.ixvetia.vmall.sdk.android.common.adapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * 上传文件的请求体：无参数时为文件原始内容，有参数时为multipart/form-data（参数各一段，文件为file段）
 */
public class CustomFileEntity extends AbstractHttpEntity {

	private final File mFile;

	private HttpEntity mEntity;

	public CustomFileEntity(File file, String contentType) {
		mFile = file;
		mEntity = new FileEntity(file, ContentType.create(contentType));
		setContentType(contentType);
	}

	public void setParams(Map<String, String> params) {
		// A null map keeps the raw body; an empty one still gives multipart, with the file as the
		// only part.
		if (params == null) {
			return;
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Null values are sent as empty parts, not dropped.
			String value = param.getValue() == null ? "" : param.getValue();
			builder.addTextBody(param.getKey(), value, text);
		}
		builder.addBinaryBody("file", mFile, ContentType.APPLICATION_OCTET_STREAM, mFile.getName());
		mEntity = builder.build();
		// The multipart type carries the builder's boundary, so it must replace the file's type.
		setContentType(mEntity.getContentType());
	}

	@Override
	public boolean isRepeatable() {
		return mEntity.isRepeatable();
	}

	@Override
	public long getContentLength() {
		return mEntity.getContentLength();
	}

	@Override
	public InputStream getContent() throws IOException {
		return mEntity.getContent();
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		mEntity.writeTo(outstream);
	}

	@Override
	public boolean isStreaming() {
		return mEntity.isStreaming();
	}
}
