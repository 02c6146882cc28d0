/*
 * Sends HTTP POST and GET requests and reports each outcome through a Promise, either as the
 * response body string or as an exception. Both request paths set up the connection with
 * preencherPropriedadesConexao, which reads header values from the IApplication instance returned
 * by Factory, and read the body with receberResposta. A GET can run on a new thread, so its
 * promise may be returned before the request finishes and callers attach a callback later with
 * then. Subclasses supply converter to map a response string to T.
 */
package com.brarirex.utilities.web;

import android.util.Base64;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public abstract class HttpProvider<T> {

    /**
     * Runs on the calling thread, and each failure path, a non-200 status included, ends in
     * setError, so the returned promise is already complete when the caller gets it.
     */
    protected IPromiseResult<String> executarMetodoPost(String enderecoURL, JSONObject parametros) {
        IPromiseResult<String> promessa = new Promise<>();

        try {
            URL url = new URL(enderecoURL);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            preencherPropriedadesConexao(httpURLConnection);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.connect();

            // With null parametros no body is written; getBytes without an argument encodes with
            // the platform default charset.
            if (parametros != null) {
                DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
                out.write(parametros.toString().getBytes());
                out.flush();
            }

            // Only status 200 counts as success; another 2xx code such as 201 becomes an error
            // that carries the server's status message.
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                promessa.setError(new Exception(httpURLConnection.getResponseMessage()));
            } else {
                InputStream inputStream = httpURLConnection.getInputStream();
                promessa.setResult(receberResposta(inputStream));
                inputStream.close();
            }

            httpURLConnection.disconnect();
        } catch (Exception e) {
            promessa.setError(e);
        }

        return promessa;
    }

    protected IPromiseResult<String> executarMetodoGet(String enderecoURL, boolean utilizaNovaThread) {
        IPromiseResult<String> promessa = new Promise<>();

        // When true, the promise returns at once and its outcome is set later from the worker
        // thread; when false, this call blocks until the request completes.
        if (utilizaNovaThread) {
            Thread t = new Thread() {
                @Override
                public void run() {

                    executarComandoGet(enderecoURL, promessa);
                }
            };

            t.start();
        } else
            executarComandoGet(enderecoURL, promessa);

        return promessa;
    }

    /**
     * Reports only through the given promise and returns nothing, so a caller can run it directly
     * with a promise it already holds.
     */
    public void executarComandoGet(String enderecoURL, IPromiseResult<String> promessa) {
        try {
            URL url = new URL(enderecoURL);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            preencherPropriedadesConexao(httpURLConnection);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();

            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                promessa.setError(new Exception(httpURLConnection.getResponseMessage()));
                httpURLConnection.disconnect();
            } else {
                InputStream inputStream = httpURLConnection.getInputStream();
                promessa.setResult(receberResposta(inputStream));
                inputStream.close();
            }

            httpURLConnection.disconnect();
        } catch (Exception e) {
            promessa.setError(e);
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
     * platform default charset; an empty body yields an empty string.
     */
    private String receberResposta(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len;
        while ((len = inputStream.read(buffer)) != -1)
            byteBuffer.write(buffer, 0, len);

        return byteBuffer.toString();
    }

    /**
     * Must run before connect, because request properties can no longer be set on a connected
     * HttpURLConnection. Autorizacao and Modulo are sent only when a user is set; Modulo is the
     * Base64 of the module string followed by "_v1", without line breaks.
     */
    public void preencherPropriedadesConexao(HttpURLConnection httpURLConnection) {
        IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("CodigoClienteAlterdata", application.retornarCodigoClienteAlterdata());

        if (application.getUsuario() != null) {
            httpURLConnection.setRequestProperty("Autorizacao", application.getUsuario().getTokenAcesso());
            httpURLConnection.setRequestProperty("Modulo", Base64.encodeToString((application.getContext().getString(R.string.autenticacao_modulo) + "_v1").getBytes(), Base64.NO_WRAP));
        }
    }

    protected abstract T converter(String json);
}
