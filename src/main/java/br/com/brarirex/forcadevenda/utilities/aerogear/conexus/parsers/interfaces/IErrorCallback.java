package br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.interfaces;

import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.Erro;

import java.util.List;

/**
 * Callback that receives the list of Erro items to report.
 */
public interface IErrorCallback {
    /**
     * Executa o callback de erro.
     * @param lstErros A lista das mensagens de erro
     */
    void execute(List<Erro> lstErros);
}
