/*
 * Keeps the links between payment terms and companies through the injected repository. It saves
 * one link per company listed on a term, removes all links at once, and answers whether a given
 * term is linked to a given company.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.PrazoEmpresa;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IPrazoEmpresaRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPrazoEmpresaService;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;

public class PrazoEmpresaService implements IPrazoEmpresaService {

    private IPrazoEmpresaRepository repositorio;

    /**
     * Registers this class for IPrazoEmpresaService, with IPrazoEmpresaRepository as the
     * constructor dependency Factory supplies.
     */
    public static void register() {
        Factory.getInstance().register(
                IPrazoEmpresaService.class,
                PrazoEmpresaService.class,
                IPrazoEmpresaRepository.class
        );
    }

    public PrazoEmpresaService(IPrazoEmpresaRepository prazoEmpresaRepository) {
        this.repositorio = prazoEmpresaRepository;
    }

    @Override
    public void gravarPorPrazo(Prazo prazo) throws SQLException {
        // Inserts a record for each company without checking for an existing link. PrazoService
        // clears all links before saving the first page.
        for (Empresa empresa : prazo.getEmpresas()){
            // A new link object is built for each company, carrying both the term and that
            // company.
            PrazoEmpresa prazoEmpresa = new PrazoEmpresa();
            prazoEmpresa.setPrazo(prazo);
            prazoEmpresa.setEmpresa(empresa);
            repositorio.gravar(prazoEmpresa);
        }
    }

    @Override
    public void removerTodos() throws SQLException {
        // Removes links for every term and company; a SQLException reaches the caller.
        repositorio.removerTodos();
    }

    @Override
    public Boolean verificarPrazoPossuiVinculoComEmpresa(Prazo prazo, Empresa empresa) {
        Boolean possuiVinculo = false;
        try{
            possuiVinculo = repositorio.verificarPrazoPossuiVinculoComEmpresa(prazo, empresa);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return possuiVinculo;
    }
}
