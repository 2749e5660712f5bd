package com.almero.app.vprotection.file;

import com.almero.app.vprotection.VProtectionConfig;

import net.iharder.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * The protocol's security. A request is encrypted with a fresh AES key, which travels wrapped
 * with the server's RSA public key; the answer is undone with that AES key. The key is kept per
 * thread, because a request and its answer run on one thread and several requests run at once.
 */
public class FileSecure {
	private static final String RSA_KEY_FILE = "/data/data/com.almero.app.vprotection/files/rsa_pub.key";
	private static final ThreadLocal<SecretKey> mAesKey = new ThreadLocal<SecretKey>();

	/**
	 * Stores the server's public key, the Base64 text of its X.509 encoding.
	 */
	public static void save_rsa_key(String key) throws IOException {
		FileUtils.writeFile(new File(RSA_KEY_FILE), key.trim().getBytes("UTF-8"));
	}

	/**
	 * Returns null when no key is stored or the stored one cannot be read as a key, so the next
	 * request goes plain and the server offers its key again.
	 */
	public static PublicKey get_rsa_pub_key() throws IOException {
		File file = new File(RSA_KEY_FILE);
		if(!file.exists()) return null;
		try {
			byte[] encoded = Base64.decode(new String(readFile(file), "UTF-8"), Base64.DONT_GUNZIP);
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		} catch(GeneralSecurityException e) {
			return null;
		}
	}

	/**
	 * With no key the file stays plain. Otherwise its content is replaced by two Base64 lines:
	 * the RSA-wrapped AES key, then the content encrypted with that key.
	 */
	public static void make_data_to_server(PublicKey key, File file) throws IOException {
		if(key == null) return;
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			SecretKey aesKey = generator.generateKey();
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, key);
			String wrappedKey = Base64.encodeBytes(rsa.doFinal(aesKey.getEncoded()));
			String content = Base64.encodeBytes(aes(Cipher.ENCRYPT_MODE, aesKey, readFile(file)));
			mAesKey.set(aesKey);
			FileUtils.writeFile(file, (wrappedKey + "\n" + content + "\n").getBytes("UTF-8"));
		} catch(GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * A plain XML answer (the server's key offer) is returned as it is. Otherwise the Base64 body
	 * is undone as the DATA_* type says, with the AES key of this thread's request.
	 */
	public static String valid_data_to_server(String msg, int type) throws IOException {
		if(msg.startsWith("<")) return msg;
		byte[] data = Base64.decode(msg, Base64.DONT_GUNZIP);
		try {
			if(type == VProtectionConfig.DATA_ENCRYPION || type == VProtectionConfig.DATA_ZIP_ENCRYPION)
				data = aes(Cipher.DECRYPT_MODE, mAesKey.get(), data);
			if(type == VProtectionConfig.DATA_ZIP || type == VProtectionConfig.DATA_ZIP_ENCRYPION || type == VProtectionConfig.DATA_ENCRYPION_ZIP)
				data = unzip(data);
			if(type == VProtectionConfig.DATA_ENCRYPION_ZIP)
				data = aes(Cipher.DECRYPT_MODE, mAesKey.get(), data);
		} catch(GeneralSecurityException e) {
			throw new IOException(e);
		}
		return new String(data, "UTF-8");
	}

	private static byte[] aes(int mode, SecretKey key, byte[] data) throws GeneralSecurityException, IOException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, key, new IvParameterSpec(VProtectionConfig.IV_VALUE.getBytes("UTF-8")));
		return cipher.doFinal(data);
	}

	private static byte[] unzip(byte[] data) throws IOException {
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while((len = in.read(buf)) > 0) out.write(buf, 0, len);
		in.close();
		return out.toByteArray();
	}

	private static byte[] readFile(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		return data;
	}
}
