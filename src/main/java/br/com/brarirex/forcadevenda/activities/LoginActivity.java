/*
 * Runs the login screen: it checks that the system is configured, validates the typed user name
 * and password through a service, and remembers the credentials between sessions when asked to.
 * Remembered data lives in a key/value cache service under the names "lembrarCredenciais",
 * "usuario" and "senha", read with obterPorNome and written with gravar. The checkbox writes the
 * remember flag as soon as it changes. On each resume the flag decides whether the fields are
 * refilled, and after each successful login it decides whether the typed values are saved or the
 * stored ones removed.
 */
package br.com.brarirex.forcadevenda.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.CacheGeral;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ICacheGeralService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IConfiguracaoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IUsuarioService;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

import java.net.ConnectException;
import java.sql.SQLException;

public class LoginActivity extends ActionBarActivity {

    private EditText nome;
    private EditText senha;
    private Button botaoEntrar;
    private ImageButton botaoConfiguracoes;
    private CheckBox checkLembrarCredenciais;

    private ProgressDialog progressoLogin;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login_menu_contexto, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        atribuirComponentes();
        configurarEventos();
        // Created after the listeners are set; it is first used when the login button is pressed.
        progressoLogin = new ProgressDialog(this);
    }

    @Override
    protected void onResume(){
        IApplication application = (IApplication) getApplication();
        // Registers this screen with the application as its current context before anything else
        // runs on resume.
        application.setCurrentContext(this);

        // Opening the configuration screen does not end this method, so saved credentials are
        // still filled in below.
        if (!verificarConfiguracaoSistema()) {
            Intent intent = new Intent(this, ConfiguracaoInicialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // When setChecked changes the box's state, it fires the checkbox listener set in
        // configurarEventos, which writes the same flag value back to the cache.
        lembrarUsuarioESenha();

        super.onResume();
    }

    private boolean verificarConfiguracaoSistema(){
        IConfiguracaoService configuracoes = Factory.getInstance().getInstanceFor(IConfiguracaoService.class);
        return  configuracoes.verificarSistemaConfigurado();
    }

    private void configurarEventos() {
        botaoEntrar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Shows the progress dialog before the asynchronous validation starts.
                executar();
                Usuario usuarioParaValidacao = recuperarUsuario();

                IUsuarioService usuarioService = Factory.getInstance().getInstanceFor(IUsuarioService.class);

                usuarioService.validar(usuarioParaValidacao).then(LoginActivity.this, new Callback<Void>() {

                    @Override
                    public void onSuccess(Void data) {
                        ICacheGeralService cacheGeralService = Factory.getInstance().getInstanceFor(ICacheGeralService.class);

                        try{
                            // The stored flag, not the checkbox itself, decides what happens to
                            // the credentials.
                            CacheGeral cacheGeral = cacheGeralService.obterPorNome("lembrarCredenciais");

                            // Only the value "S" saves the typed name and password; a missing
                            // entry or any other value deletes any saved ones.
                            if(cacheGeral != null && cacheGeral.getValor().equals("S")){
                                gravarUsuarioESenha();
                            }
                            else{
                                esquecerUsuarioESenha();
                            }
                        }
                        catch (SQLException ex){
                            // A cache error is only logged; the main screen still opens.
                            ex.printStackTrace();
                        }

                        Intent principal = new Intent(LoginActivity.this, PrincipalActivity.class);
                        principal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(principal);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // On failure the dialog is closed. A ConnectException gets the web service
                        // communication message, and every other exception gets the user
                        // validation message.
                        progressoLogin.cancel();
                        if (exception instanceof ConnectException) {

                            showMessage(getString(R.string.excecao_comunicacao_com_o_web_service));

                        } else {

                            showMessage(getResources().getString(R.string.informacao_validacao_usuario));

                        }
                    }
                });
            }
        });

        checkLembrarCredenciais.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ICacheGeralService cacheGeralService = Factory.getInstance().getInstanceFor(ICacheGeralService.class);

                CacheGeral cacheGeralConfirmacao = new CacheGeral();

                try {

                    // Reuses the stored entry when there is one; otherwise a new entry is given
                    // this name. In the reuse case the lookup runs twice.
                    if (cacheGeralService.obterPorNome("lembrarCredenciais") == null) {
                        cacheGeralConfirmacao.setNome("lembrarCredenciais");
                    } else {
                        cacheGeralConfirmacao = cacheGeralService.obterPorNome("lembrarCredenciais");
                    }

                    if (isChecked) {

                        cacheGeralConfirmacao.setValor("S");

                    } else {

                        cacheGeralConfirmacao.setValor("N");

                    }

                    // Cache errors are only logged, so the box can show a state that was not
                    // stored.
                    cacheGeralService.gravar(cacheGeralConfirmacao);

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });

        botaoConfiguracoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ConfiguracaoInicialActivity.class);
                // entradaManual marks the screen as opened by the user, unlike the redirect in
                // onResume, which sends no extra.
                intent.putExtra("entradaManual", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private void executar() {

        progressoLogin.setMessage(getString(R.string.descricao_validando_dados));
        // 0 is ProgressDialog.STYLE_SPINNER.
        progressoLogin.setProgressStyle(0);
        progressoLogin.setIndeterminate(true);
        progressoLogin.show();

        // Raises the dialog's progress by 5 every 200 ms until it reaches 1000: that is 200 steps,
        // about 40 seconds, whatever the login result. An interrupt is only logged, and the loop
        // goes on.
        final Thread threadProgresso = new Thread() {
            @Override
            public void run() {
                int jumpTime = 0;
                int tempoTotalProgresso = 1000;
                while (jumpTime < tempoTotalProgresso) {
                    try {
                        sleep(200);
                        jumpTime += 5;
                        progressoLogin.setProgress(jumpTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        threadProgresso.start();
    }

    private Usuario recuperarUsuario() {
        // Takes the field text exactly as typed, without trimming.
        return new Usuario(nome.getText().toString(), senha.getText().toString());
    }

    private void atribuirComponentes() {
        nome = (EditText) findViewById(R.id.login_usuario_nome);
        senha = (EditText) findViewById(R.id.login_usuario_senha);
        botaoEntrar = (Button) findViewById(R.id.login_entrar);
        botaoConfiguracoes = (ImageButton) findViewById(R.id.login_menu);
        checkLembrarCredenciais = (CheckBox) findViewById(R.id.login_check_lembrar_credenciais);
    }

    private void showMessage(String mensagem){
        Toast toast = Toast.makeText(this, mensagem, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * For each of "usuario" and "senha", reuses the stored entry or names a new one, then
     * overwrites its value with the current field text and saves it.
     */
    private void gravarUsuarioESenha(){
        ICacheGeralService cacheGeralService = Factory.getInstance().getInstanceFor(ICacheGeralService.class);

        try {
            CacheGeral cacheGeralUsuario = new CacheGeral();
            CacheGeral cacheGeralSenha = new CacheGeral();

            if(cacheGeralService.obterPorNome("usuario") == null){
                cacheGeralUsuario.setNome("usuario");
            }else{
                cacheGeralUsuario = cacheGeralService.obterPorNome("usuario");
            }

            if(cacheGeralService.obterPorNome("senha") == null){
                cacheGeralSenha.setNome("senha");
            }else{
                cacheGeralSenha = cacheGeralService.obterPorNome("senha");
            }

            cacheGeralUsuario.setValor(nome.getText().toString());
            cacheGeralSenha.setValor(senha.getText().toString());

            cacheGeralService.gravar(cacheGeralUsuario);
            cacheGeralService.gravar(cacheGeralSenha);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void esquecerUsuarioESenha(){
        ICacheGeralService cacheGeralService = Factory.getInstance().getInstanceFor(ICacheGeralService.class);

        try {
            // Removes only entries that exist, so with nothing stored this does nothing.
            if(cacheGeralService.obterPorNome("usuario") != null){
                CacheGeral cacheGeralUsuario = cacheGeralService.obterPorNome("usuario");
                cacheGeralService.remover(cacheGeralUsuario);
            }

            if(cacheGeralService.obterPorNome("senha") != null){
                CacheGeral cacheGeralSenha = cacheGeralService.obterPorNome("senha");
                cacheGeralService.remover(cacheGeralSenha);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void lembrarUsuarioESenha(){
        try{
            ICacheGeralService cacheGeralService = Factory.getInstance().getInstanceFor(ICacheGeralService.class);

            // Fields are filled only when the flag is "S"; otherwise the box is unchecked and the
            // fields are left as they are.
            if(cacheGeralService.obterPorNome("lembrarCredenciais") != null && cacheGeralService.obterPorNome("lembrarCredenciais").getValor().equals("S")){
                checkLembrarCredenciais.setChecked(true);
                nome.setText(recuperarUsuarioGravado());
                senha.setText(recuperarSenhaGravada());
            }
            else{
                checkLembrarCredenciais.setChecked(false);
            }
        }
        catch (SQLException ex){
            ex.printStackTrace();
        }
    }

    private String recuperarUsuarioGravado() throws SQLException {
        ICacheGeralService cacheGeralService = Factory.getInstance().getInstanceFor(ICacheGeralService.class);

        // A missing entry yields an empty string, so the field is set to empty text rather than
        // null.
        return cacheGeralService.obterPorNome("usuario") != null ? cacheGeralService.obterPorNome("usuario").getValor() : "";
    }

    private String recuperarSenhaGravada() throws SQLException{
        ICacheGeralService cacheGeralService = Factory.getInstance().getInstanceFor(ICacheGeralService.class);

        return cacheGeralService.obterPorNome("senha") != null ? cacheGeralService.obterPorNome("senha").getValor() : "";
    }
}
