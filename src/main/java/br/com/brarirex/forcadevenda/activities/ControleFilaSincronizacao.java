/*
 * Keeps a static, process-wide list of synchronization types, plus a flag that cancels them all. A
 * type may run while it sits in the first two places of the list, or at any time once the flag is
 * set. Adding is refused while the flag is set, until removerCancelamentoSincronizacoes clears it.
 */
package br.com.brarirex.forcadevenda.activities;

import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import java.util.ArrayList;
import java.util.List;

public class ControleFilaSincronizacao  {

    private static List<TipoSincronizacao> listaTipoSincronizacao;
    private static boolean canceladas;

    static {
        canceladas = false;
        listaTipoSincronizacao = new ArrayList<>();
    }

    public static void adicionar(TipoSincronizacao tipo) {
        if(!canceladas)
            listaTipoSincronizacao.add(tipo);
    }

    public static void remover(TipoSincronizacao tipo) {
        // Removes only the first occurrence, and adicionar does not check for duplicates.
        listaTipoSincronizacao.remove(tipo);
    }

    public static void cancelarTodos() {
        listaTipoSincronizacao.clear();
        canceladas = true;
    }

    public static boolean verificarPermissaoExecucao(TipoSincronizacao tipo) {
        // For a list [A, B, C], A and B may run and C may not; a type that is not in the list gets
        // index -1 and may not run.
        return canceladas || listaTipoSincronizacao.indexOf(tipo) == 0 || listaTipoSincronizacao.indexOf(tipo) == 1;
    }

    public static boolean verificarSincronizacoesCanceladas() {
        return canceladas;
    }

    public static boolean removerCancelamentoSincronizacoes() {
        // This is an assignment expression, so it always returns false.
        return canceladas = false;
    }

    public static boolean VerificarSincronizacoesEmExecucao() {
        return listaTipoSincronizacao.size() > 0;
    }
}
