/*
 * Builds and caches AeroGear pipes for one model class against a base URL and endpoint, for
 * subclasses to use. The constructor creates a single Pipeline on the base URL. Subclasses get a
 * PipeConfigBuilder, usually through montarPipeConfig, build a PipeConfig from it and pass that to
 * getPipe. getPipe reuses a pipe already held under the config's name or creates one. Config names
 * come from the model class and method, so repeated calls for the same method share one pipe.
 */
package com.brarirex.utilities.aerogear.pipes;

import android.content.Context;

import com.brarirex.utilities.factory.implementation.Factory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.MalformedURLException;
import java.net.URL;

import org.jboss.aerogear.android.Pipeline;
import org.jboss.aerogear.android.authentication.AuthenticationModule;
import org.jboss.aerogear.android.impl.pipeline.GsonRequestBuilder;
import org.jboss.aerogear.android.impl.pipeline.GsonResponseParser;
import org.jboss.aerogear.android.impl.pipeline.PipeConfig;
import org.jboss.aerogear.android.pipeline.Pipe;
import org.jboss.aerogear.android.pipeline.ResponseParser;

public abstract class PipeProvider<T> {

    /**
     * Model class given to every pipe and config builder; its simple name is the start of every
     * pipe name.
     */
    private final Class klass;
    private final Pipeline pipeline;
    private String baseURL;
    private Context context;
    private String endPoint;

    protected PipeProvider(Class klass, Context context, String baseURL, String endPoint) throws MalformedURLException {
        this.klass = klass;
        this.context = context;
        this.baseURL = baseURL;
        this.pipeline = new Pipeline(this.baseURL);
        this.endPoint = endPoint;
    }

    /**
     * Works like the string constructor, but reads the base URL and endpoint from Android string
     * resources with the given ids.
     */
    protected PipeProvider(Class klass, Context context, int idBaseURL, int idEndPoint) throws MalformedURLException {
        this.klass = klass;
        this.context = context;
        this.baseURL = context.getString(idBaseURL);
        this.pipeline = new Pipeline(this.baseURL);
        this.endPoint = context.getString(idEndPoint);
    }

    /**
     * Pipes are found by config name only, so two configs with the same name share the first pipe
     * created, even if their other settings differ.
     */
    protected Pipe getPipe(PipeConfig pipeConfig) {
        Pipe pipe = this.pipeline.get(pipeConfig.getName());
        if (pipe == null) {
            pipe = pipeline.pipe(klass, pipeConfig);
        } else {
            pipe = pipeline.get(pipeConfig.getName());
        }
        return pipe;
    }

    protected Context getContext() {
        return context;
    }

    protected PipeConfigBuilder<T> getPipeConfigBuilder() {
        return new PipeConfigBuilder<T>(klass, baseURL);
    }

    /**
     * Example: for model class Cliente, endPoint "api/" and nomeMetodo "listar", the config gets
     * endpoint "api/listar/", name "cliente_listar/" and whatever the factory returns for
     * AuthenticationModule.
     */
    protected PipeConfigBuilder montarPipeConfig(String nomeMetodo) {
        return getPipeConfigBuilder().withEndpoint(endPoint).withMethod(nomeMetodo + "/").withAuthentication();
    }

    /**
     * Inner builder; its own T is separate from the outer class's T.
     */
    public class PipeConfigBuilder<T> {

        private final Class klass;
        private final String baseURL;
        private String name;
        private String encoding;
        private ResponseParser responseParser;
        private String endpoint;
        private String dataRoot;
        private AuthenticationModule authenticationModule;

        public PipeConfigBuilder(Class klass, String baseURL) {
            this.klass = klass;
            this.baseURL = baseURL;
            this.responseParser = new GsonResponseParser();
            // Default name is the lowercased simple class name, e.g. Cliente gives "cliente"; the
            // default encoding is UTF-8 and the default parser is a plain GsonResponseParser.
            this.name = klass.getSimpleName().toLowerCase();
            this.encoding = "UTF-8";
        }

        public PipeConfigBuilder withEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public  PipeConfigBuilder withEncoding(String encoding) {
            this.encoding = encoding;
            return this;
        }

        public  PipeConfigBuilder withDataRoot(String dataRoot) {
            this.dataRoot = dataRoot;
            return this;
        }

        /**
         * Appends to the current endpoint and name, so withEndpoint must come first; if withMethod
         * is called before it, the endpoint text starts with "null". Each call appends again, so
         * "a/" then "b/" gives the name "cliente_a/_b/".
         */
        public PipeConfigBuilder withMethod(String method) {
            this.endpoint = this.endpoint + method;
            this.name = this.name + "_" + method;
            return this;
        }

        /**
         * The module is resolved from the factory when this is called; if the factory yields null,
         * the config's auth module is set to null.
         */
        public PipeConfigBuilder withAuthentication() {
            this.authenticationModule = Factory.getInstance().getInstanceFor(AuthenticationModule.class);
            return this;
        }

        public PipeConfigBuilder withResponseParser(ResponseParser<T> responseParser) {
            this.responseParser = responseParser;
            return this;
        }

        public PipeConfig build() throws MalformedURLException {

            // The request builder uses this Gson, so dates in request bodies are written as
            // yyyy-MM-dd.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

            // new URL throws MalformedURLException if the base URL is not a valid URL.
            PipeConfig pipeConfig = new PipeConfig(new URL(this.baseURL), this.klass);
            pipeConfig.setRequestBuilder(new GsonRequestBuilder(gson));
            pipeConfig.setResponseParser(new GsonResponseParser(gson));
            pipeConfig.setName(this.name);
            pipeConfig.setEncoding(this.encoding);
            pipeConfig.setEndpoint(this.endpoint);
            pipeConfig.setAuthModule(this.authenticationModule);
            pipeConfig.setDataRoot(this.dataRoot);
            // This is set after the Gson parser above, so the config keeps the builder's
            // responseParser, either the default or the one from withResponseParser.
            pipeConfig.setResponseParser(this.responseParser);

            return pipeConfig;
        }
    }
}
